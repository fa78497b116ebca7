package com.vellarex.eoml.neoforge;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.mixin.MixinHost;

/** Test side: installs Mixin as the stand-in game does, before any test class (or mixin target) loads. */
public final class MixinSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        System.setProperty("org.apache.logging.log4j.simplelog.StatusLogger.level", "OFF");
        MixinHost.install();
    }
}
