package com.spore.common.dpro.basic;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** Stand-in for the keep-alive SDK's job service: each job ends at once. */
public class CommonJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
