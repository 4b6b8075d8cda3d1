/*
 * Read-only JSON shape: Jackson fills the private fields through @JsonProperty, and only getters
 * are exposed. The nesting follows the JSON, so the photo address is reached as
 * getDetails().getPicture().getData().getUrl(), and any level may be null when its key is missing.
 */
package com.sellalin.android.kambo.model.DTO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Facebook profile of the signed-in session ("userAuthentication" of /rest/v1/users/user).
 */
public class UserFacebook {

    @JsonProperty("details")
    private Details details;

    public Details getDetails() {
        return details;
    }

    /**
     * Details, Picture and Data are static nested classes, so Jackson can create them without an
     * outer UserFacebook instance.
     */
    public static class Details {
        @JsonProperty("id")
        private String id;
        @JsonProperty("email")
        private String email;
        @JsonProperty("name")
        private String name;
        @JsonProperty("last_name")
        private String last_name;
        /**
         * gender is kept as the raw string from the JSON and is not mapped to any fixed set of
         * values.
         */
        @JsonProperty("gender")
        private String gender;
        @JsonProperty("picture")
        private Picture picture;

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getGender() {
            return gender;
        }

        public Picture getPicture() {
            return picture;
        }
    }

    public static class Picture {
        @JsonProperty("data")
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        @JsonProperty("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
