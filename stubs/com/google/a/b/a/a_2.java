// Stand-in for the YouTube Data API service class under the shrunk name the code calls (not served; no published jar has this name, and YouTube's server is not rebuilt).
package com.google.a.b.a;

import com.google.a.a.d.o;
import com.google.a.a.d.q;
import com.google.a.a.d.v;
import com.google.a.b.a.a.ab;
import com.google.a.b.a.a.aj;
import com.google.a.b.a.a.au;
import com.google.a.b.a.a.ay;
import com.google.a.b.a.a.bm;
import com.google.a.b.a.a.j;
import com.google.a.b.a.a.z;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * YouTube Data API client: channels i(), liveBroadcasts j(), liveChatMessages k(), liveStreams l(),
 * videos m(). Requests are built as the real client builds them; executing one (e()) fails as
 * when the server cannot be reached.
 */
public class a_2 {
    public static final String HOST = "www.googleapis.com";

    private final v mTransport;
    private final q mInitializer;
    private final String mApplicationName;

    a_2(a builder) {
        mTransport = builder.mTransport;
        mInitializer = builder.mInitializer;
        mApplicationName = builder.mApplicationName;
    }

    public b i() {
        return new b();
    }

    public c j() {
        return new c();
    }

    public d k() {
        return new d();
    }

    public e l() {
        return new e();
    }

    public f m() {
        return new f();
    }

    /** Builder. */
    public static class a {
        private final v mTransport;
        private final q mInitializer;
        private String mApplicationName;

        public a(v transport, com.google.a.a.e.c jsonFactory, q initializer) {
            mTransport = transport;
            mInitializer = initializer;
        }

        public a k(String applicationName) {
            mApplicationName = applicationName;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }

    /** One API call: method, path and parameters; e() executes it. */
    public abstract class g<T> {
        private final String mMethod;
        private final String mPath;
        private final Map<String, Object> mParams = new LinkedHashMap<>();

        g(String method, String path) {
            mMethod = method;
            mPath = path;
        }

        void set(String name, Object value) {
            mParams.put(name, value);
        }

        public T e() throws IOException {
            o request = mTransport.createRequest();
            if (mInitializer != null) {
                mInitializer.initialize(request);
            }
            throw new UnknownHostException("Unable to resolve host \"" + HOST + "\" for " + mMethod + " "
                    + mPath + " " + mParams + " (" + mApplicationName + ")");
        }
    }

    public class b {
        public a a(String part) {
            return new a(part);
        }

        public class a extends g<j> {
            a(String part) {
                super("GET", "youtube/v3/channels");
                set("part", part);
            }

            public a a(Boolean mine) {
                set("mine", mine);
                return this;
            }
        }
    }

    public class c {
        /** bind */
        public a a(String id, String part) {
            return new a(id, part);
        }

        /** delete */
        public b a(String id) {
            return new b(id);
        }

        /** insert */
        public C a(String part, z content) {
            return new C(part, content);
        }

        /** list */
        public d b(String part) {
            return new d(part);
        }

        /** transition */
        public E a(String broadcastStatus, String id, String part) {
            return new E(broadcastStatus, id, part);
        }

        /** update */
        public F b(String part, z content) {
            return new F(part, content);
        }

        public class a extends g<z> {
            a(String id, String part) {
                super("POST", "youtube/v3/liveBroadcasts/bind");
                set("id", id);
                set("part", part);
            }

            public a a(String streamId) {
                set("streamId", streamId);
                return this;
            }
        }

        public class b extends g<Void> {
            b(String id) {
                super("DELETE", "youtube/v3/liveBroadcasts");
                set("id", id);
            }
        }

        public class C extends g<z> {
            C(String part, z content) {
                super("POST", "youtube/v3/liveBroadcasts");
                set("part", part);
                set("body", content);
            }
        }

        public class d extends g<ab> {
            d(String part) {
                super("GET", "youtube/v3/liveBroadcasts");
                set("part", part);
            }

            public d a(String id) {
                set("id", id);
                return this;
            }
        }

        public class E extends g<z> {
            E(String broadcastStatus, String id, String part) {
                super("POST", "youtube/v3/liveBroadcasts/transition");
                set("broadcastStatus", broadcastStatus);
                set("id", id);
                set("part", part);
            }
        }

        public class F extends g<z> {
            F(String part, z content) {
                super("PUT", "youtube/v3/liveBroadcasts");
                set("part", part);
                set("body", content);
            }
        }
    }

    public class d {
        public a a(String liveChatId, String part) {
            return new a(liveChatId, part);
        }

        public class a extends g<aj> {
            a(String liveChatId, String part) {
                super("GET", "youtube/v3/liveChat/messages");
                set("liveChatId", liveChatId);
                set("part", part);
            }

            public a a(String pageToken) {
                set("pageToken", pageToken);
                return this;
            }
        }
    }

    public class e {
        /** insert */
        public A a(String part, au content) {
            return new A(part, content);
        }

        /** list */
        public b a(String part) {
            return new b(part);
        }

        /** update */
        public U b(String part, au content) {
            return new U(part, content);
        }

        public class A extends g<au> {
            A(String part, au content) {
                super("POST", "youtube/v3/liveStreams");
                set("part", part);
                set("body", content);
            }
        }

        public class b extends g<ay> {
            b(String part) {
                super("GET", "youtube/v3/liveStreams");
                set("part", part);
            }

            public b a(String id) {
                set("id", id);
                return this;
            }
        }

        public class U extends g<au> {
            U(String part, au content) {
                super("PUT", "youtube/v3/liveStreams");
                set("part", part);
                set("body", content);
            }
        }
    }

    public class f {
        public a a(String part) {
            return new a(part);
        }

        public class a extends g<bm> {
            a(String part) {
                super("GET", "youtube/v3/videos");
                set("part", part);
            }

            public a a(String id) {
                set("id", id);
                return this;
            }
        }
    }
}
