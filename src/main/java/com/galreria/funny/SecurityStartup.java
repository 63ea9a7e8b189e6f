/*
 * Defines the startup chain that StartupFlow runs: a native security check, then the splash start
 * message, then the main window, then a delayed-start step. Each step calls finish(1, 0) once its
 * work is done, and the security step does so only when verification passes. The last step and
 * SplashController share the SPLASH_FINISHED notification and the DELAYED_START message, and
 * whichever comes first decides whether the 4-second fallback still fires.
 */
package com.galreria.funny;

import android.os.Message;

import com.galreria.ads.admob.R;
import com.galreria.framework.AppSecurity;
import com.galreria.framework.MessageBus;
import com.galreria.framework.Notification;
import com.galreria.framework.NotificationCenter;
import com.galreria.framework.NotificationObserver;
import com.galreria.framework.StartupFlow;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.adapter.NotificationIds;
import com.galreria.util.AsyncTasks;
import com.galreria.util.ToastUtils;

public class SecurityStartup extends StartupFlow {

    /**
     * Step ids come from a counter that static initializers advance in declaration order, so
     * securityStepId is 1001, actionStepId 1002, messageStepId 1003, delayedStepId 1004 and the
     * two spare ids 1005 and 1006. The numbers follow this declaration order, not the order of the
     * chain, so the message step gets a higher id than the action step that follows it.
     */
    private static class StepIds {
        /**
         * Must stay declared above the id fields, since static fields initialize top to bottom and
         * the ids read it.
         */
        private static int stepCounter = 1000;

        public static final int securityStepId = nextStepId();
        public static final int actionStepId = nextStepId();
        public static final int messageStepId = nextStepId();
        public static final int delayedStepId = nextStepId();
        public static final int spareStepIdA = nextStepId();
        public static final int spareStepIdB = nextStepId();

        private static final int nextStepId() {
            return ++stepCounter;
        }
    }
    /**
     * Loads the native library as soon as the flow is constructed; an Error here, such as a
     * missing library, is printed and reported to AppSecurity instead of crashing startup.
     */
    public SecurityStartup() {
        try {
            System.loadLibrary("appsecurity");
        } catch (Error error) {
            error.printStackTrace();
            AppSecurity.getInstance().onLibraryLoadFailed();
        }
    }

    /**
     * Links the four steps as a singly linked chain and returns its head: security check, message,
     * action, delayed.
     */
    @Override
    public Step createSteps() {
        Step root = new SecurityCheckStep();
        Step step = new MessageStep();
        root.setNext(step);
        Step actionStep = new ActionStep();
        step.setNext(actionStep);
        DelayedStep delayedStep = new DelayedStep();
        actionStep.setNext(delayedStep);
        return root;
    }

    private class SecurityCheckStep extends Step {
        @Override
        public void execute() {
            // When verify fails, finish is never called; the step shows a toast and synchronously
            // sends DISMISS_AD_AND_FINISH.
            boolean ret = AppSecurity.getInstance().verify();
            if (ret) {
                finish(1, 0);
            } else {
                ToastUtils.show(R.string.security_check_failed);
                MessageBus.getInstance().sendMessageSync(MessageCodes.DISMISS_AD_AND_FINISH);
            }

        }

        @Override
        public int getStepId() {
            return StepIds.securityStepId;
        }
    }

    private class MessageStep extends Step {
        @Override
        public void execute() {
            // MESSAGE_START is sent synchronously, so SplashController has pushed the splash
            // window and scheduled its dismissal before this step finishes.
            Message startup = Message.obtain();
            startup.what = MessageCodes.MESSAGE_START;
            MessageBus.getInstance().sendMessageSync(startup);
            finish(1, 0);
        }

        @Override
        public int getStepId() {
            return StepIds.messageStepId;
        }

    }

    private class ActionStep extends Step {
        @Override
        public void execute() {
            // Sent synchronously, so the main window request is handled before the delayed step
            // runs.
            MessageBus.getInstance().sendMessageSync(MessageCodes.SHOW_MAIN_WINDOW);
            finish(1, 0);
        }

        @Override
        public int getStepId() {
            return StepIds.actionStepId;
        }
    }

    private class DelayedStep extends Step implements NotificationObserver {
        /**
         * Set once SPLASH_FINISHED has arrived, even when that happens before execute runs.
         */
        private boolean splashFinished;
        // Fallback that sends the delayed start if the splash has not finished by then.
        private Runnable delayedTask = new Runnable() {
            @Override
            public void run() {
                MessageBus.getInstance().send(MessageCodes.DELAYED_START);
            }
        };

        public DelayedStep() {
            super();
            // Registers when the chain is built, before any step runs, so an early SPLASH_FINISHED
            // is still recorded.
            NotificationCenter.getInstance().register(this, NotificationIds.SPLASH_FINISHED);
        }

        @Override
        public void execute() {
            if (!splashFinished) {
                // Posts the fallback for 4000 ms on the main thread only if the splash has not
                // finished yet; the step finishes right away either way and does not wait for it.
                AsyncTasks.postDelayed(AsyncTasks.THREAD_MAIN, delayedTask, 4000L);
            }
            finish(1, 0);
        }

        @Override
        public int getStepId() {
            return StepIds.delayedStepId;
        }

        @Override
        public void onNotification(Notification event) {
            if (event.id == NotificationIds.SPLASH_FINISHED) {
                // Cancels the fallback, or stops execute from posting it, and unregisters, so the
                // notification is handled only once.
                splashFinished = true;
                AsyncTasks.removeCallbacks(delayedTask);
                NotificationCenter.getInstance().unregister(this, NotificationIds.SPLASH_FINISHED);
            }
        }
    }
}
