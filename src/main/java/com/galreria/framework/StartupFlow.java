package com.galreria.framework;

/**
 * A chain of startup steps. start runs the first step; a step hands over to the next only by
 * calling finish with result 1.
 */
public abstract class StartupFlow {

    public void start() {
        Step root = createSteps();
        if (root != null) {
            root.execute();
        }
    }

    public abstract Step createSteps();

    public abstract static class Step {
        private Step next;

        public abstract void execute();

        public abstract int getStepId();

        public void setNext(Step next) {
            this.next = next;
        }

        protected void finish(int result, int arg) {
            if (result == 1 && next != null) {
                next.execute();
            }
        }
    }
}
