// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2i;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain Java in place of the native bridge: each handle maps to a Java state object holding what
 * the wrappers set, so getters read it back. Nothing is sent to a GPU.
 */
final class SGJNI {
    private static final Map<Long, Object> sStates = new HashMap<>();
    private static long sLastHandle;

    private SGJNI() {
    }

    /** State of textures, render buffers and stub attachments. */
    private static final class Texture {
        int width;
        int height;
        int wrapS;
        int wrapT;
        int internalFormat;
        int flags;
        boolean mipmaps;
        final SGProperty[] cameraVariables = new SGProperty[3];
    }

    private static final class Shader {
        int type;
        String source;
    }

    private static final class CustomDraw {
        Object director;
        final Map<String, Float> floats = new HashMap<>();
    }

    private static synchronized long put(Object state) {
        long handle = ++sLastHandle;
        sStates.put(handle, state);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T get(long handle) {
        return (T) sStates.get(handle);
    }

    static synchronized void delete(long handle) {
        sStates.remove(handle);
    }

    static int getData(Enum<?> value) {
        return value.ordinal();
    }

    // Textures

    static long new_SGTexture2DProperty(int wrapS, int wrapT, int width, int height, int format, int type, byte[] data) {
        // Only the wrap modes and size are kept; format, type and pixel data are dropped, so width
        // and height read back but no image exists. A SWIG native bridge hands every argument on
        // to the native library.
        Texture t = new Texture();
        t.wrapS = wrapS;
        t.wrapT = wrapT;
        t.width = width;
        t.height = height;
        return put(t);
    }

    static int SGTexture2DProperty_getWidth(long ptr, SGTexture2DProperty self) {
        return SGJNI.<Texture>get(ptr).width;
    }

    static int SGTexture2DProperty_getHeight(long ptr, SGTexture2DProperty self) {
        return SGJNI.<Texture>get(ptr).height;
    }

    static boolean SGTexture2DProperty_isGenerateMipmapsEnabled(long ptr, SGTexture2DProperty self) {
        return SGJNI.<Texture>get(ptr).mipmaps;
    }

    static void SGTexture2DProperty_setGenerateMipmapsEnabled(long ptr, SGTexture2DProperty self, boolean enabled) {
        SGJNI.<Texture>get(ptr).mipmaps = enabled;
    }

    static void SGTexture2DProperty_setWrapType(long ptr, SGTexture2DProperty self, int wrapS, int wrapT) {
        Texture t = get(ptr);
        t.wrapS = wrapS;
        t.wrapT = wrapT;
    }

    private static long newAttachment(boolean mipmaps, int internalFormat, int flags) {
        Texture t = new Texture();
        t.mipmaps = mipmaps;
        t.internalFormat = internalFormat;
        t.flags = flags;
        return put(t);
    }

    /** The camera variable for bit (1, 2 or 4), made on first use; null when flags lack the bit. */
    private static SGProperty cameraVariable(long ptr, int bit) {
        Texture t = get(ptr);
        if ((t.flags & bit) == 0) {
            return null;
        }
        int i = Integer.numberOfTrailingZeros(bit);
        if (t.cameraVariables[i] == null) {
            t.cameraVariables[i] = new SGProperty(put(new SGMatrix4f()), true);
        }
        return t.cameraVariables[i];
    }

    static long new_SGTexture2DAttachmentProperty(boolean mipmaps, int internalFormat, int dataFormat, int dataType,
            int minFilter, int magFilter, int wrapS, int wrapT, int cameraType) {
        // Filters, wrap modes, data format and data type are dropped here, unlike in the native
        // bridge. Only mipmaps, internal format and cameraType are stored, and cameraType becomes
        // the flag bits that cameraVariable tests.
        return newAttachment(mipmaps, internalFormat, cameraType);
    }

    static SGProperty SGTexture2DAttachmentProperty_getCameraProjection(long ptr, SGTexture2DAttachmentProperty self) {
        return cameraVariable(ptr, SGTexture2DAttachmentProperty.PROJECTION);
    }

    static SGProperty SGTexture2DAttachmentProperty_getCameraWorld(long ptr, SGTexture2DAttachmentProperty self) {
        return cameraVariable(ptr, SGTexture2DAttachmentProperty.WORLD);
    }

    static SGProperty SGTexture2DAttachmentProperty_getCameraWorldPosition(long ptr, SGTexture2DAttachmentProperty self) {
        return cameraVariable(ptr, SGTexture2DAttachmentProperty.WORLD_POSITION);
    }

    static boolean SGTexture2DAttachmentProperty_isGenerateMipmapsEnabled(long ptr, SGTexture2DAttachmentProperty self) {
        return SGJNI.<Texture>get(ptr).mipmaps;
    }

    static void SGTexture2DAttachmentProperty_setGenerateMipmapsEnabled(long ptr, SGTexture2DAttachmentProperty self,
            boolean enabled) {
        SGJNI.<Texture>get(ptr).mipmaps = enabled;
    }

    static long new_SGTextureCubeAttachmentProperty(boolean mipmaps, int internalFormat, int dataFormat, int dataType,
            int minFilter, int magFilter, int wrapS, int wrapT, int wrapR, int flags) {
        // As in the 2D attachment, the filter, wrap and data arguments are not stored. Only flags
        // go through to cameraVariable.
        return newAttachment(mipmaps, internalFormat, flags);
    }

    static SGProperty SGTextureCubeAttachmentProperty_getCameraProjection(long ptr, SGTextureCubeAttachmentProperty self) {
        return cameraVariable(ptr, SGTextureCubeAttachmentProperty.PROJECTION);
    }

    static SGProperty SGTextureCubeAttachmentProperty_getCameraWorld(long ptr, SGTextureCubeAttachmentProperty self) {
        return cameraVariable(ptr, SGTextureCubeAttachmentProperty.WORLD);
    }

    static SGProperty SGTextureCubeAttachmentProperty_getCameraWorldPosition(long ptr,
            SGTextureCubeAttachmentProperty self) {
        return cameraVariable(ptr, SGTextureCubeAttachmentProperty.WORLD_POSITION);
    }

    static boolean SGTextureCubeAttachmentProperty_isGenerateMipmapsEnabled(long ptr,
            SGTextureCubeAttachmentProperty self) {
        return SGJNI.<Texture>get(ptr).mipmaps;
    }

    static void SGTextureCubeAttachmentProperty_setGenerateMipmapsEnabled(long ptr,
            SGTextureCubeAttachmentProperty self, boolean enabled) {
        SGJNI.<Texture>get(ptr).mipmaps = enabled;
    }

    static long new_SGStubAttachment(int internalFormat, int shaderVariables) {
        return newAttachment(false, internalFormat, shaderVariables);
    }

    static void delete_SGStubAttachment(long ptr) {
        delete(ptr);
    }

    static SGProperty SGStubAttachment_getCameraProjection(long ptr, SGStubAttachment self) {
        return cameraVariable(ptr, SGStubAttachment.PROJECTION);
    }

    static SGProperty SGStubAttachment_getCameraWorld(long ptr, SGStubAttachment self) {
        return cameraVariable(ptr, SGStubAttachment.WORLD);
    }

    static SGProperty SGStubAttachment_getCameraWorldPosition(long ptr, SGStubAttachment self) {
        return cameraVariable(ptr, SGStubAttachment.WORLD_POSITION);
    }

    static int SGStubAttachment_getInternalFormat(long ptr, SGStubAttachment self) {
        return SGJNI.<Texture>get(ptr).internalFormat;
    }

    /** The default render buffer is a 16-bit depth buffer, as for SGStubAttachment. */
    static long new_SGRenderBuffer__SWIG_0() {
        return newAttachment(false, SGTextureInternalFormat.DEPTH_COMPONENT_16.ordinal(), 0);
    }

    static long new_SGRenderBuffer__SWIG_1(int internalFormat) {
        return newAttachment(false, internalFormat, 0);
    }

    static void delete_SGRenderBuffer(long ptr) {
        delete(ptr);
    }

    static int SGRenderBuffer_getInternalFormat(long ptr, SGRenderBuffer self) {
        return SGJNI.<Texture>get(ptr).internalFormat;
    }

    // Shaders

    static long new_SGShaderProperty(int type, String source) {
        Shader s = new Shader();
        s.type = type;
        s.source = source;
        return put(s);
    }

    static int SGShaderProperty_getDataType(long ptr, SGShaderProperty self) {
        return SGShaderDataType.SHADER.ordinal();
    }

    static int SGShaderProperty_getShaderType(long ptr, SGShaderProperty self) {
        return SGJNI.<Shader>get(ptr).type;
    }

    /** A program holds its shaders by SGShaderType ordinal. */
    static long new_SGShaderProgramProperty(long vertexPtr, SGShaderProperty vertex, long fragmentPtr,
            SGShaderProperty fragment) {
        SGShaderProperty[] shaders = new SGShaderProperty[SGShaderType.values().length];
        shaders[SGShaderType.VERTEX.ordinal()] = vertex;
        shaders[SGShaderType.FRAGMENT.ordinal()] = fragment;
        return put(shaders);
    }

    static void SGShaderProgramProperty_addGeometryShader(long ptr, SGShaderProgramProperty self, long shaderPtr,
            SGShaderProperty shader) {
        SGJNI.<SGShaderProperty[]>get(ptr)[SGShaderType.GEOMETRY.ordinal()] = shader;
    }

    static void SGShaderProgramProperty_addTessellationShaders(long ptr, SGShaderProgramProperty self, long ctrlPtr,
            SGShaderProperty ctrl, long evalPtr, SGShaderProperty eval) {
        SGShaderProperty[] shaders = get(ptr);
        shaders[SGShaderType.TESSELATION_CONTROL.ordinal()] = ctrl;
        shaders[SGShaderType.TESSELATION_EVALUATION.ordinal()] = eval;
    }

    static SGShaderProperty SGShaderProgramProperty_getShader(long ptr, SGShaderProgramProperty self, int type) {
        return SGJNI.<SGShaderProperty[]>get(ptr)[type];
    }

    // Custom drawing

    static long new_SGCustomDraw() {
        return put(new CustomDraw());
    }

    static void delete_SGCustomDraw(long ptr) {
        delete(ptr);
    }

    static void SGCustomDraw_director_connect(SGCustomDraw self, long ptr, boolean memoryOwn, boolean weakGlobal) {
        // memoryOwn and weakGlobal are ignored here. Only the director object is recorded, and
        // nothing calls back into it, unlike the native bridge, which passes these arguments on.
        SGJNI.<CustomDraw>get(ptr).director = self;
    }

    /** The base draw has nothing of its own to draw. */
    static void SGCustomDraw_draw(long ptr, SGCustomDraw self, long renderPtr, SGRender render) {
    }

    /**
     * Empty here, as SGCustomDraw_draw is. So the explicit base call draws nothing either.
     */
    static void SGCustomDraw_drawSwigExplicitSGCustomDraw(long ptr, SGCustomDraw self, long renderPtr, SGRender render) {
    }

    /** The camera is set by the renderer while drawing; outside a draw there is none. */
    static String SGCustomDraw_getCameraName(long ptr, SGCustomDraw self) {
        return "";
    }

    static float SGCustomDraw_getFloatProperty(long ptr, SGCustomDraw self, String name) {
        Float value = SGJNI.<CustomDraw>get(ptr).floats.get(name);
        return value == null ? 0f : value;
    }

    static float SGCustomDraw_getFloatPropertyOrDefault(long ptr, SGCustomDraw self, String name, float defaultValue) {
        Float value = SGJNI.<CustomDraw>get(ptr).floats.get(name);
        return value == null ? defaultValue : value;
    }

    static boolean SGCustomDraw_hasFloatProperty(long ptr, SGCustomDraw self, String name) {
        return SGJNI.<CustomDraw>get(ptr).floats.containsKey(name);
    }

    static SGMatrix4f SGCustomDraw_getWorldViewProjection(long ptr, SGCustomDraw self) {
        return new SGMatrix4f();
    }

    // Render

    /** Nothing caches GL state here. */
    static void SGRender_discardCurrentCachedState(long ptr, SGRender self) {
    }

    /** No framebuffer is bound without a renderer. */
    static SGVector2i SGRender_getDefaultFramebufferSize(long ptr, SGRender self) {
        return new SGVector2i(0, 0);
    }
}
