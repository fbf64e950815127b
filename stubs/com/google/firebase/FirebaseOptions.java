package com.google.firebase;

/** Stand-in for Firebase's options: the project id from the app's resources, if any. */
public class FirebaseOptions {
    private final String projectId;

    FirebaseOptions(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
