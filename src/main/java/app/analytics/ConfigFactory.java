/*
 * Supplies push providers that carry a tag; ConfigFactoryPushProvider later gives that tag to
 * PushNotificationHandler as the package it compares against.
 */
package app.analytics;

import app.function.push.handler.PushConfigFactory;
import app.function.push.handler.PushOptionProvider;
import app.function.push.handler.PushProvider;

public class ConfigFactory implements PushConfigFactory {

        public static ConfigFactory instance;

        public final String tag;

        public ConfigFactory(String tag) {
            this.tag = tag;
        }

        /**
         * Only the first call's tag is kept. For example, getInstance("a") followed by
         * getInstance("b") returns the same object with tag "a".
         */
        public static ConfigFactory getInstance(String tag) {
            if (instance == null) {
                instance = new ConfigFactory(tag);
            }
            return instance;
        }

        public PushProvider newPushProvider() {
            return new ConfigFactoryPushProvider(this);
        }

        public PushOptionProvider newEmptyProvider() {
            return new ConfigFactoryEmptyProvider(this);
        }

    }
