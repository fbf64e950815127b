package com.nip.e;

/** Stand-in for the push show statuses. */
public enum EdStatus {
    SUCCESS("success"), BLOCK("block");

    private final String content;

    EdStatus(String content) { this.content = content; }

    public String getContent() { return content; }

    public enum Info {
        ED_BLOCK_DISMISS("dismiss");

        private final String content;

        Info(String content) { this.content = content; }

        public String getContent() { return content; }
    }
}
