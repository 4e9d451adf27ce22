/*
 * Binds a user JSON object whose only tracked field is its user id, so ContainerCache can create,
 * key and reload users through DESCRIPTOR. The descriptor's notification callbacks and the item's
 * lifecycle hooks are all empty, so cache notifications, attach, detach and reset have no effect
 * on a user.
 */
package com.samsung.msca.samsungvr.sdk;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Unverified user, identified by its user id.
 */
class UserImpl extends JsonBindings.BaseBinding<APIClientImpl> implements UnverifiedUser {

    private static final String TAG = Logs.tagFor(UserImpl.class);

    private enum UserField {
        USER_ID,

    }

    static final JsonBindings.FieldDescriptor DESCRIPTOR = new JsonBindings.FieldDescriptor<APIClientImpl, UserImpl>(UserField.class) {
        @Override
        Class<Enum> getEnumType() {
            return super.getEnumType();
        }

        @Override
        String keyFor(String name) {
            // Uppercases with Locale.US so a name such as "user_id" becomes "USER_ID", matching
            // UserField.USER_ID under any default locale; a Turkish locale would otherwise turn
            // the i into a dotted capital.
            return name.toUpperCase(Locale.US);
        }
        @Override
        public UserImpl create(APIClientImpl apiClient, JSONObject json) {
            return new UserImpl(apiClient, json);
        }

        @Override
        public Object readValue(JSONObject json) {
            // Supplies the cache key; a JSON object without user_id gives null, and the caches
            // skip it.
            return json.optString("user_id", null);
        }

        @Override
        public void applyValue(Object owner, APIClientImpl apiClient, UserImpl contained) {

        }

        @Override
        public void applyValues(Object owner, APIClientImpl apiClient, List<UserImpl> containeds) {
        }

        @Override
        public void writeValue(Object owner, APIClientImpl apiClient, UserImpl contained) {

        }

        @Override
        public void onRemoved(Object owner, APIClientImpl apiClient, UserImpl contained) {

        }

        @Override
        public void onChanged(Object owner, APIClientImpl apiClient, UserImpl contained) {

        }
    };


    private UserImpl(APIClientImpl apiClient, JSONObject json) {
        super(DESCRIPTOR, apiClient, json);
    }

    @Override
    public Object toValue() {
        // Must equal what readValue gives for this user's JSON, since the caches store items under
        // that key but look up and remove them by this value.
        return getValueLocked(UserField.USER_ID);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean loadJson(JSONObject objects) {
        // Its result decides whether ContainerCache sends a change notification after an update.
        return applyJsonLocked(objects);
    }

    @Override
    public String getUserId() {
        return (String) getValueLocked(UserField.USER_ID);
    }
}
