package com.nip.j;

import org.aspectj.lang.ProceedingJoinPoint;

/** Stand-in for the click-tracking aspect: it lets the original click go on. */
public class ClickAspect {
    private static final ClickAspect INSTANCE = new ClickAspect();

    public static ClickAspect aspectOf() {
        return INSTANCE;
    }

    public void aspectViewOnClick(ProceedingJoinPoint joinPoint) {
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
