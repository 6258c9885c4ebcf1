package a2;

/**
 * Stands in for the minified name of Crashlytics' CrashlyticsReport (firebase-crashlytics,
 * not served): the nested types the app names.
 */
public abstract class F_2 {

    /** Stands in for CrashlyticsReport.ApplicationExitInfo; only named as a type. */
    public abstract static class a_2 {
    }

    /** Stands in for CrashlyticsReport.Session. */
    public abstract static class e_2 {

        /** Stands in for CrashlyticsReport.Session.Event. */
        public abstract static class d_2 {

            /** Stands in for CrashlyticsReport.Session.Event.Application. */
            public abstract static class a_2 {

                /** Stands in for Session.Event.Application.ProcessDetails. */
                public static final class c_2 {
                    /**
                     * No value equals or hashCode here, unlike Crashlytics' generated class.
                     */
                    private final String processName;
                    private final int pid;
                    private final int importance;
                    private final boolean defaultProcess;

                    c_2(String processName, int pid, int importance, boolean defaultProcess) {
                        this.processName = processName;
                        this.pid = pid;
                        this.importance = importance;
                        this.defaultProcess = defaultProcess;
                    }

                    public static b_2 a() {
                        return new b_2();
                    }

                    /** The process id. */
                    public int c() {
                        return pid;
                    }

                    /** Stands in for ProcessDetails.Builder. */
                    public static final class b_2 {
                        private String processName;
                        private int pid;
                        private int importance;
                        private boolean defaultProcess;

                        /**
                         * Takes null, unlike Crashlytics' builder, which throws
                         * NullPointerException for a null process name.
                         */
                        public b_2 e(String processName) {
                            this.processName = processName;
                            return this;
                        }

                        public b_2 d(int pid) {
                            this.pid = pid;
                            return this;
                        }

                        public b_2 c(int importance) {
                            this.importance = importance;
                            return this;
                        }

                        public b_2 b(boolean defaultProcess) {
                            this.defaultProcess = defaultProcess;
                            return this;
                        }

                        /**
                         * Builds even if a setter was never called, leaving null or zero, where
                         * Crashlytics' builder throws IllegalStateException for missing
                         * properties.
                         */
                        public c_2 a() {
                            return new c_2(processName, pid, importance, defaultProcess);
                        }
                    }
                }
            }
        }
    }
}
