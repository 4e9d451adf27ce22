/*
 * Turns asynchronous SDK requests for a VR live-event service into blocking static calls. Each
 * public request method first resets the shared status and result fields under mVariablesLock and
 * creates a fresh one-count CountDownLatch. It then issues the SDK request with one of the static
 * callback objects and waits on the latch. The callback records the outcome in the shared fields
 * and counts the latch down, after which the caller rereads the fields under the lock and throws
 * the stored LVBCustomException on failure or exception. Because every method shares one latch and
 * one set of fields, the result read belongs to whichever call last reset them, so requests are
 * meant to run one at a time.
 */
package com.sec.lvb.internal.impl.samsungvr;

import android.util.Log;

import com.samsung.msca.samsungvr.sdk.User;
import com.samsung.msca.samsungvr.sdk.UserLiveEvent;
import com.samsung.msca.samsungvr.sdk.UserVideo;
import com.samsung.msca.samsungvr.sdk.VR;
import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.Util;
import com.sec.lvb.manager.ILVBManager;

import java.util.concurrent.CountDownLatch;

public final class SamsungvrApi {
    private static final String TAG = Util.getLogTag(SamsungvrApi.class);
    /**
     * Replaced by each request method before its SDK call; whichever callback method fires counts
     * it down once, which releases the waiting caller.
     */
    private static CountDownLatch mCountdownLatch;
    /**
     * Written only together with a FAILURE or EXCEPTION status and never cleared on reset, so it
     * is read only when the current status says it belongs to the current call.
     */
    private static LVBCustomException mCallbackException;

    /**
     * The ordinals give array positions in getReactionCount: LIKES is index 0 and DISLIKES is
     * index 1.
     */
    protected enum REACTIONS_INDEX {
        LIKES,
        DISLIKES
    }

    /**
     * SUCCESS is what every request method resets to before calling the SDK; success callbacks
     * leave it untouched, so callbacks only ever write the other three values.
     */
    private enum CALLBACK_STATUS {
        SUCCESS,
        FAILURE,
        CANCELLED,
        EXCEPTION
    }

    /**
     * Read by the waiting thread after the latch opens to choose between throwing, returning the
     * result, or, for the setter wrappers, forcing false.
     */
    private static CALLBACK_STATUS mCallbackStatus;

    /**
     * Filled by the getUserBySessionToken success callback and cleared to null before each such
     * call.
     */
    private static User mUser;
    /**
     * Filled by the create and query success callbacks; both callers clear it first, so a
     * cancelled request returns null rather than an event from an earlier call.
     */
    private static UserLiveEvent mUserLiveEvent;
    /**
     * Guards status, exception and both result slots, which are written on the callback's thread
     * and read on the thread blocked in await.
     */
    private static final Object mVariablesLock = new Object();

    private SamsungvrApi() {

    }

    /**
     * On success the callback stores the new event and leaves the status at SUCCESS. On failure it
     * builds an exception carrying an error code; on exception it wraps the exception's toString
     * text. On cancellation it sets only the status, so the caller returns null without throwing.
     */
    private static User.Result.CreateLiveEvent mCreateEventCallback = new User.Result.CreateLiveEvent() {

        @Override
        public void onSuccess(Object request, UserLiveEvent userLiveEvent) {
            Log.d(TAG, " CreateLiveEvent onSuccess");
            synchronized (mVariablesLock) {
                mUserLiveEvent = userLiveEvent;
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onFailure(Object request, int statusCode) {
            Log.d(TAG, " CreateLiveEvent onFailure " + statusCode);
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.FAILURE;
                int exception;
                // For example, statusCode 1 yields ERROR_INSUFFICIENT_CREDITS, while 0, 2 or any
                // other value yields ERROR_UNKNOWN.
                if (statusCode == 1) {
                    exception = ILVBManager.ERROR_INSUFFICIENT_CREDITS;
                } else {
                    exception = ILVBManager.ERROR_UNKNOWN;
                }
                mCallbackException = new LVBCustomException(exception, "Create Live Event Failed");
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onCancelled(Object request) {
            Log.d(TAG, " CreateLiveEvent onCancelled");
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.CANCELLED;
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onException(Object request, Exception exception) {
            Log.d(TAG, " CreateLiveEvent onException " + exception.getMessage());
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.EXCEPTION;
                mCallbackException = new LVBCustomException(exception.toString());
            }
            mCountdownLatch.countDown();

        }
    };

    /**
     * Follows the same shape as the create callback, except that its failure exception carries
     * only a message and no error code.
     */
    private static UserLiveEvent.Result.QueryLiveEvent mQueryLiveEvent = new UserLiveEvent.Result
            .QueryLiveEvent() {

        @Override
        public void onSuccess(Object request, UserLiveEvent response) {
            Log.d(TAG, " QueryLiveEvent onSuccess ");
            synchronized (mVariablesLock) {
                mUserLiveEvent = response;
            }
            mCountdownLatch.countDown();
        }

        @Override
        public void onFailure(Object request, int statusCode) {
            Log.d(TAG, " QueryLiveEvent onFailure " + statusCode);
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.FAILURE;
                mCallbackException = new LVBCustomException("Query Live Event Failed");
            }

            mCountdownLatch.countDown();
        }

        @Override
        public void onCancelled(Object request) {
            Log.d(TAG, " QueryLiveEvent onCancelled");
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.CANCELLED;
            }
            mCountdownLatch.countDown();
        }

        @Override
        public void onException(Object request, Exception exception) {
            Log.d(TAG, " QueryLiveEvent onException " + exception.getMessage());
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.EXCEPTION;
                mCallbackException = new LVBCustomException(exception.toString());
            }
            mCountdownLatch.countDown();

        }

    };

    /**
     * On success the callback stores the user. On failure, code 1002 becomes ERROR_ACCOUNT_BLOCKED
     * and every other code becomes ERROR_UNKNOWN. Exceptions are wrapped by their toString text,
     * and cancellation sets only the status.
     */
    private static VR.Result.GetUserBySessionToken mGetUserBySessionTokenCallback = new VR.Result
            .GetUserBySessionToken() {
        @Override
        public void onCancelled(Object request) {
            Log.d(TAG, " GetUserBySessionToken onCancelled");
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.CANCELLED;
            }
            mCountdownLatch.countDown();
        }

        @Override
        public void onException(Object request, Exception exception) {
            Log.d(TAG, " GetUserBySessionToken onException " + exception.getMessage());
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.EXCEPTION;
                mCallbackException = new LVBCustomException(exception.toString());
            }
            mCountdownLatch.countDown();
        }

        @Override
        public void onFailure(Object request, int statusCode) {
            Log.d(TAG, "GetUserBySessionToken onFailure " + statusCode);
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.FAILURE;
                int exception;
                if (statusCode == 1002) {
                    exception = ILVBManager.ERROR_ACCOUNT_BLOCKED;
                } else {
                    exception = ILVBManager.ERROR_UNKNOWN;
                }
                mCallbackException = new LVBCustomException(exception,
                        "Get user by session token Failed");
            }
            mCountdownLatch.countDown();
        }

        @Override
        public void onSuccess(Object request, User user) {
            Log.d(TAG, " GetUserBySessionToken onSuccess");
            synchronized (mVariablesLock) {
                mUser = user;
            }
            mCountdownLatch.countDown();
        }

    };

    /**
     * A finish request has no result payload, so success only releases the latch; the boolean
     * returned to the caller comes from the SDK finish call itself.
     */
    private static UserLiveEvent.Result.Finish mUserLiveEventFinishCallback = new UserLiveEvent
            .Result.Finish() {

        @Override
        public void onCancelled(Object request) {
            Log.d(TAG, " Finish user live event onCancelled");
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.CANCELLED;
            }
            mCountdownLatch.countDown();
        }

        @Override
        public void onException(Object request, Exception exception) {
            Log.d(TAG, " Finish user live event onException " + exception.getMessage());
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.EXCEPTION;
                mCallbackException = new LVBCustomException(exception.toString());
            }
            mCountdownLatch.countDown();
        }

        @Override
        public void onFailure(Object request, int statusCode) {
            Log.d(TAG, " Finish user live event onFailure " + statusCode);
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.FAILURE;
                mCallbackException = new LVBCustomException("Finish live Event Failed");
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onSuccess(Object request) {
            Log.d(TAG, " Finish user live event onSuccess");
            mCountdownLatch.countDown();

        }

    };

    /**
     * As with finish, success carries no payload and only counts the latch down; failure and
     * exception record an LVBCustomException for the caller to throw.
     */
    private static UserLiveEvent.Result.DeleteLiveEvent mUserLiveEventDeleteCallback = new UserLiveEvent
            .Result.DeleteLiveEvent() {

        @Override
        public void onSuccess(Object request) {
            Log.d(TAG, " Delete user live event onSuccess");
            mCountdownLatch.countDown();

        }

        @Override
        public void onFailure(Object request, int statusCode) {
            Log.d(TAG, " Delete user live event onFailure " + statusCode);
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.FAILURE;
                mCallbackException = new LVBCustomException("Delete live Event Failed");
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onCancelled(Object request) {
            Log.d(TAG, " Delete user live event onCancelled");
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.CANCELLED;
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onException(Object request, Exception exception) {
            Log.d(TAG, " Delete user live event onException " + exception.getMessage());
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.EXCEPTION;
                mCallbackException = new LVBCustomException(exception.toString());
            }
            mCountdownLatch.countDown();

        }

    };

    /**
     * Success only opens the latch, so the caller's result is the SDK call's return value, which
     * cancellation then overrides to false.
     */
    private static UserLiveEvent.Result.SetPermission mSetPermissionCallback = new UserLiveEvent
            .Result.SetPermission() {

        @Override
        public void onSuccess(Object request) {
            Log.d(TAG, " SetPermission user live event onSuccess");
            mCountdownLatch.countDown();

        }

        @Override
        public void onFailure(Object request, int statusCode) {
            Log.d(TAG, " SetPermission user live event onFailure " + statusCode);
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.FAILURE;
                mCallbackException = new LVBCustomException("set Permission Failed");
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onCancelled(Object request) {
            Log.d(TAG, " SetPermission user live event onCancelled");
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.CANCELLED;
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onException(Object request, Exception exception) {
            Log.d(TAG, " SetPermission user live event onException " + exception.getMessage());
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.EXCEPTION;
                mCallbackException = new LVBCustomException(exception.toString());
            }
            mCountdownLatch.countDown();

        }

    };

    /**
     * Shared by the title, description and combined update wrappers, so a failure through any of
     * them carries the same update message, whichever field was being changed.
     */
    private static VR.Result.SimpleCallback mSimpleCallback = new VR.Result.SimpleCallback() {

        @Override
        public void onSuccess(Object request) {
            Log.d(TAG, " simple callback user live event onSuccess");
            mCountdownLatch.countDown();

        }

        @Override
        public void onFailure(Object request, int statusCode) {
            Log.d(TAG, " simple callback user live event onFailure " + statusCode);
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.FAILURE;
                mCallbackException = new LVBCustomException("Update live event Failed");
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onCancelled(Object request) {
            Log.d(TAG, " simple callback user live event onCancelled");
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.CANCELLED;
            }
            mCountdownLatch.countDown();

        }

        @Override
        public void onException(Object request, Exception exception) {
            Log.d(TAG, " simple callback user live event onException " + exception.getMessage());
            synchronized (mVariablesLock) {
                mCallbackStatus = CALLBACK_STATUS.EXCEPTION;
                mCallbackException = new LVBCustomException(exception.toString());
            }
            mCountdownLatch.countDown();

        }

    };

    /**
     * Blocks until the create callback fires. It returns the created event on success and null on
     * cancellation, because the result slot is cleared first. On failure or exception it throws
     * the stored LVBCustomException.
     */
    public static UserLiveEvent createLiveEvent(User user, String title, String description,
                                                UserVideo.Permission permission, UserLiveEvent.Source source, UserVideo.VideoStereoscopyType videoStereoscopyType,
                                                UserVideo.G360CameraMetadata g360CameraMetadata, UserLiveEvent.StreamQuality qualityBw) {
        Log.d(TAG, "createLiveEvent ");
        UserLiveEvent userLiveEvent;

        // The reset must happen before the request is sent: the callback may run on another thread
        // as soon as the request goes out, and it has to find a fresh latch to count down and a
        // SUCCESS status to overwrite.
        synchronized (mVariablesLock) {
            mUserLiveEvent = null;
            mCallbackStatus = CALLBACK_STATUS.SUCCESS;
            mCountdownLatch = new CountDownLatch(1);
        }

        user.createLiveEvent(title, description, permission, source, videoStereoscopyType, null,
                g360CameraMetadata, null, qualityBw, mCreateEventCallback, null, null);

        try {
            // await has no timeout, so the caller stays blocked until one of the callback's four
            // methods runs.
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            // When await throws it has already cleared the thread's interrupt status; rethrow
            // passes the InterruptedException on as is without the method declaring it.
            throw rethrow(e);

        }

        synchronized (mVariablesLock) {
            // CANCELLED falls through to the else branch, so a cancelled request does not throw
            // and returns whatever the result slot holds.
            if ((mCallbackStatus == CALLBACK_STATUS.EXCEPTION)
                    || (mCallbackStatus == CALLBACK_STATUS.FAILURE)) {
                throw mCallbackException;
            } else {
                userLiveEvent = mUserLiveEvent;
            }
        }
        return userLiveEvent;
    }

    /**
     * Resolves a session token into a User using the same reset, request, await and check
     * sequence. It returns null on cancellation because mUser is cleared before the request.
     */
    public static User getUserBySessionToken(String sessionToken) {
        Log.d(TAG, "getUserBySessionToken ");
        User user;

        synchronized (mVariablesLock) {
            mUser = null;
            mCallbackStatus = CALLBACK_STATUS.SUCCESS;
            mCountdownLatch = new CountDownLatch(1);
        }

        VR.getUserBySessionToken(sessionToken, mGetUserBySessionTokenCallback, null, null);

        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            throw rethrow(e);

        }

        // A blocked account reaches the caller as the thrown exception carrying
        // ERROR_ACCOUNT_BLOCKED, not as a null user.
        synchronized (mVariablesLock) {
            if ((mCallbackStatus == CALLBACK_STATUS.EXCEPTION)
                    || (mCallbackStatus == CALLBACK_STATUS.FAILURE)) {
                throw mCallbackException;
            } else {
                user = mUser;
            }
        }
        return user;
    }

    /**
     * Re-fetches the given event. The object returned is the one delivered to the success
     * callback, and null if the request was cancelled.
     */
    public static UserLiveEvent queryUserLiveEvent(UserLiveEvent userLiveEvent) {
        Log.d(TAG, "queryUserLiveEvent ");
        UserLiveEvent queriedEvent;

        synchronized (mVariablesLock) {
            mUserLiveEvent = null;
            mCallbackStatus = CALLBACK_STATUS.SUCCESS;
            mCountdownLatch = new CountDownLatch(1);
        }

        // The argument only issues the request; the value returned comes from mUserLiveEvent,
        // which was set to null before this call.
        userLiveEvent.query(mQueryLiveEvent, null, null);
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            throw rethrow(e);

        }

        synchronized (mVariablesLock) {
            if ((mCallbackStatus == CALLBACK_STATUS.EXCEPTION)
                    || (mCallbackStatus == CALLBACK_STATUS.FAILURE)) {
                throw mCallbackException;
            } else {
                queriedEvent = mUserLiveEvent;
            }
        }
        return queriedEvent;
    }

    /**
     * Returns the boolean from the SDK finish call. A cancelled request leaves that value
     * unchanged, unlike the permission, title, description and update wrappers, which force false
     * on cancellation.
     */
    public static boolean finishUserLiveEvent(UserLiveEvent userLiveEvent, UserLiveEvent.FinishAction finishAction) {

        Log.d(TAG, "finishUserLiveEvent ");
        boolean success = false;

        // There is no result slot to clear here; only the status and the latch are reset.
        synchronized (mVariablesLock) {
            mCallbackStatus = CALLBACK_STATUS.SUCCESS;
            mCountdownLatch = new CountDownLatch(1);
        }

        // The return value is captured before waiting, and it becomes the method's result unless
        // the callback reports failure or exception.
        success = userLiveEvent.finish(finishAction, mUserLiveEventFinishCallback, null, null);
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            throw rethrow(e);
        }

        synchronized (mVariablesLock) {
            if ((mCallbackStatus == CALLBACK_STATUS.EXCEPTION)
                    || (mCallbackStatus == CALLBACK_STATUS.FAILURE)) {
                throw mCallbackException;
            }
        }
        return success;
    }

    /**
     * Deletes the event using the finish pattern: the SDK call's boolean is returned, a
     * cancellation keeps it, and failure or exception throw the stored LVBCustomException.
     */
    public static boolean deleteUserLiveEvent(UserLiveEvent userLiveEvent) {

        Log.d(TAG, "deleteUserLiveEvent ");
        boolean success = false;

        synchronized (mVariablesLock) {
            mCallbackStatus = CALLBACK_STATUS.SUCCESS;
            mCountdownLatch = new CountDownLatch(1);
        }

        success = userLiveEvent.delete(mUserLiveEventDeleteCallback, null, null);
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            throw rethrow(e);
        }

        synchronized (mVariablesLock) {
            if ((mCallbackStatus == CALLBACK_STATUS.EXCEPTION)
                    || (mCallbackStatus == CALLBACK_STATUS.FAILURE)) {
                throw mCallbackException;
            }
        }
        return success;
    }

    /**
     * Changes the event's permission and waits for mSetPermissionCallback. Failure or exception
     * throw, and cancellation yields false even when the SDK call itself returned true.
     */
    public static boolean setUserLiveEventPermission(UserLiveEvent userLiveEvent,
                                                     UserVideo.Permission permission) {
        Log.d(TAG, "setUserLiveEventPermission " + permission);
        boolean success = false;

        synchronized (mVariablesLock) {
            mCallbackStatus = CALLBACK_STATUS.SUCCESS;
            mCountdownLatch = new CountDownLatch(1);
        }

        success = userLiveEvent
                .setPermission(permission, mSetPermissionCallback, null, null);
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            throw rethrow(e);

        }

        synchronized (mVariablesLock) {
            if ((mCallbackStatus == CALLBACK_STATUS.EXCEPTION)
                    || (mCallbackStatus == CALLBACK_STATUS.FAILURE)) {
                throw mCallbackException;
            } else {
                // For example, if setPermission returned true but the callback reported
                // onCancelled, this branch turns the result into false.
                if (mCallbackStatus == CALLBACK_STATUS.CANCELLED) {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Sets only the title through mSimpleCallback. The outcome rules match
     * setUserLiveEventPermission: throw on failure or exception, and false on cancellation.
     */
    public static boolean setUserLiveEventTitle(UserLiveEvent userliveEvent, String title) {

        Log.d(TAG, "setUserLiveEventTitle " + title);
        boolean success = false;

        synchronized (mVariablesLock) {
            mCallbackStatus = CALLBACK_STATUS.SUCCESS;
            mCountdownLatch = new CountDownLatch(1);
        }

        success = userliveEvent.setTitle(title, mSimpleCallback, null, null);
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            throw rethrow(e);

        }

        synchronized (mVariablesLock) {

            if ((mCallbackStatus == CALLBACK_STATUS.EXCEPTION)
                    || (mCallbackStatus == CALLBACK_STATUS.FAILURE)) {
                throw mCallbackException;
            } else {
                if (mCallbackStatus == CALLBACK_STATUS.CANCELLED) {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Sets only the description. The reset, await and check steps match the title wrapper,
     * including the forced false on cancellation.
     */
    public static boolean setUserLiveEventDescription(UserLiveEvent userliveEvent,
                                                      String description) {

        Log.d(TAG, "setUserLiveEventDescription " + description);
        boolean success = false;

        synchronized (mVariablesLock) {
            mCallbackStatus = CALLBACK_STATUS.SUCCESS;
            mCountdownLatch = new CountDownLatch(1);
        }

        success = userliveEvent.setDescription(description, mSimpleCallback, null, null);
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            throw rethrow(e);

        }

        synchronized (mVariablesLock) {

            if ((mCallbackStatus == CALLBACK_STATUS.EXCEPTION)
                    || (mCallbackStatus == CALLBACK_STATUS.FAILURE)) {
                throw mCallbackException;
            } else {
                if (mCallbackStatus == CALLBACK_STATUS.CANCELLED) {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Sends title, description and permission in one request through mSimpleCallback, so one latch
     * count covers all three changes.
     */
    public static boolean updateUserLiveEvent(UserLiveEvent userliveEvent,
                                              String title, String description, UserVideo.Permission permission) {

        Log.d(TAG, "updateUserLiveEvent " + title + "," + description + "," + permission);
        boolean success = false;

        synchronized (mVariablesLock) {
            mCallbackStatus = CALLBACK_STATUS.SUCCESS;
            mCountdownLatch = new CountDownLatch(1);
        }

        success = userliveEvent.updateLiveEvent(title, description, permission, mSimpleCallback,
                null, null);
        try {
            mCountdownLatch.await();
        } catch (InterruptedException e) {
            throw rethrow(e);

        }

        synchronized (mVariablesLock) {

            if ((mCallbackStatus == CALLBACK_STATUS.EXCEPTION)
                    || (mCallbackStatus == CALLBACK_STATUS.FAILURE)) {
                throw mCallbackException;
            } else {
                // Cancellation overrides a true return from updateLiveEvent, matching the other
                // setter wrappers.
                if (mCallbackStatus == CALLBACK_STATUS.CANCELLED) {
                    success = false;
                }
            }

        }

        return success;

    }

    /**
     * Reads the like and dislike counts already held on the event, with no callback or latch
     * involved, and returns them as decimal strings indexed by REACTIONS_INDEX ordinals. For
     * example, 12 likes and 3 dislikes give {"12", "3"}.
     */
    public static String[] getReactionCount(UserLiveEvent userLiveEvent) {

        String[] reactionsCount = new String[2];

        // A null event is only logged, and the returned array then holds two null entries rather
        // than "0".
        if (null != userLiveEvent) {
            UserVideo.Reactions reactions;
            reactions = userLiveEvent.getReactions();
            long likesCount;
            long dislikesCount;
            likesCount = reactions.getLikes();
            dislikesCount = reactions.getDislikes();

            // Long.toString keeps the full long range, so a count of 5000000000 becomes the string
            // "5000000000" without truncation.
            reactionsCount[REACTIONS_INDEX.LIKES.ordinal()] = Long.toString(likesCount);
            reactionsCount[REACTIONS_INDEX.DISLIKES.ordinal()] = Long.toString(dislikesCount);

            Log.d(TAG, "Like : " + reactionsCount[REACTIONS_INDEX.LIKES.ordinal()]
                    + ", Dislike : " + reactionsCount[REACTIONS_INDEX.DISLIKES.ordinal()]);
        } else {
            Log.d(TAG, "UserLiveEvent is null");
        }
        return reactionsCount;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the compiler treats this throw
        // as unchecked while the original exception object is thrown unchanged. The declared
        // return type lets callers write throw rethrow(e), so the compiler sees that branch end.
        throw (T) thrown;
    }

}
