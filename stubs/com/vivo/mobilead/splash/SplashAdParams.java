/*
 * Values left unset stay 0 and null; no default fetch timeout is given and nothing is checked.
 */
package com.vivo.mobilead.splash;

/** Stand-in for vivo's splash settings: how long to wait for an ad, and its title and description. */
public class SplashAdParams {
    final int fetchTimeout;
    final String title;
    final String desc;

    SplashAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        title = builder.title;
        desc = builder.desc;
    }

    public static class Builder {
        private int fetchTimeout;
        private String title;
        private String desc;

        public Builder setFetchTimeout(int ms) {
            fetchTimeout = ms;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
