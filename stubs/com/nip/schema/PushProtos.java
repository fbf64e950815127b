package com.nip.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push schema messages: plain classes that the Opa stand-in fills from the
 * JSON of a push message (has*() tells whether a field came with it).
 */
public class PushProtos {
    public static class RecommendAndroidPushSchemaV1 {
        AndroidNotification notification;
        AndroidCustomData data = new AndroidCustomData();
        AndroidConfig config = new AndroidConfig();
        List<LegacySchema> localeDiff = new ArrayList<>();

        public boolean hasNotification() { return notification != null; }
        public AndroidNotification getNotification() { return notification; }
        public AndroidCustomData getData() { return data; }
        public AndroidConfig getConfig() { return config; }
        public List<LegacySchema> getLocaleDiffList() { return localeDiff; }

        public static class LegacySchema {
            String language;
            AndroidNotification notification;
            AndroidCustomData data = new AndroidCustomData();
            AndroidConfig config = new AndroidConfig();

            public String getLanguage() { return language; }
            public AndroidNotification getNotification() { return notification; }
            public AndroidCustomData getData() { return data; }
            public AndroidConfig getConfig() { return config; }
        }
    }

    public static class AndroidNotification {
        String title = "";
        String body = "";
        String sound = "";
        String icon;
        String color = "";

        public String getTitle() { return title; }
        public String getBody() { return body; }
        public String getSound() { return sound; }
        public boolean hasIcon() { return icon != null; }
        public String getIcon() { return icon; }
        public String getColor() { return color; }
    }

    public static class AndroidCustomData {
        String extension;
        Action action = new Action();
        Show show = new Show();
        Content content = new Content();

        public boolean hasExtension() { return extension != null; }
        public String getExtension() { return extension; }
        public Action getAction() { return action; }
        public Show getShow() { return show; }
        public Content getContent() { return content; }
    }

    public static class Action {
        ActionType actionType;
        String actionUrl;

        public boolean hasActionType() { return actionType != null; }
        public ActionType getActionType() { return actionType; }
        public boolean hasActionUrl() { return actionUrl != null; }
        public String getActionUrl() { return actionUrl; }
    }

    public enum ActionType {
        OPEN_APP(0), OPEN_URL(1), DEEP_LINK(2), OPEN_PLAY(3);

        private final int number;

        ActionType(int number) { this.number = number; }

        public int getNumber() { return number; }
    }

    public static class Show {
        boolean notShowAlive;
        boolean onlyShowIcon;

        public boolean getNotShowAlive() { return notShowAlive; }
        public boolean getOnlyShowIcon() { return onlyShowIcon; }
    }

    public static class Content {
        String largeImage;

        public boolean hasLargeImage() { return largeImage != null; }
        public String getLargeImage() { return largeImage; }
    }

    public static class AndroidConfig {
        Priority priority;

        public boolean hasPriority() { return priority != null; }
        public Priority getPriority() { return priority; }
    }

    public enum Priority {
        MIN(-2), LOW(-1), DEFAULT(0), HIGH(1), MAX(2);

        private final int number;

        Priority(int number) { this.number = number; }

        public int getNumber() { return number; }
    }
}
