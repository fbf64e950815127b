package com.nip.e;

/** Stand-in for the push click statuses. */
public enum ActStatus {
    CLICK("click"), CLEAN("clean");

    private final String content;

    ActStatus(String content) { this.content = content; }

    public String getContent() { return content; }

    public enum Info {
        OPEN_APP("open_app"), OPEN_URL("open_url"), OPEN_PLAY("open_play"), DEEP_LINK("deep_link");

        private final String content;

        Info(String content) { this.content = content; }

        public String getContent() { return content; }
    }
}
