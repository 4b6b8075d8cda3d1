/*
 * Read-only JSON shape filled by Jackson through @JsonProperty, with getters only. Unlike the
 * Facebook profile, emails arrive as a list of objects that each carry a value, the name is split
 * into given and family parts, and the picture URL sits under image.
 */
package com.sellalin.android.kambo.model.DTO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Google profile of the signed-in session ("userAuthentication" of /rest/v1/users/user).
 */
public class UserGoogle {

    @JsonProperty("details")
    private Details details;

    public Details getDetails() {
        return details;
    }

    public static class Details {
        @JsonProperty("id")
        private String id;
        /**
         * emails may hold several entries or none, and it is null when the key is missing, so a
         * caller taking the first address must check both cases.
         */
        @JsonProperty("emails")
        private List<Email> emails;
        @JsonProperty("name")
        private Name name;
        @JsonProperty("image")
        private Image image;

        public String getId() {
            return id;
        }

        public List<Email> getEmails() {
            return emails;
        }

        public Name getName() {
            return name;
        }

        public Image getImage() {
            return image;
        }
    }

    public static class Email {
        @JsonProperty("value")
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class Name {
        @JsonProperty("familyName")
        private String familyName;
        @JsonProperty("givenName")
        private String givenName;

        public String getFamilyName() {
            return familyName;
        }

        public String getGivenName() {
            return givenName;
        }
    }

    public static class Image {
        @JsonProperty("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
