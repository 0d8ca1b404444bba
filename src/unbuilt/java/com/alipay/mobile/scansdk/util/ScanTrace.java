/*
 * Times nested sections of a run through one static TraceRecorder and logs the results when debug
 * logging is on. startTrace() must come first: it replaces the recorder and pushes an unnamed root
 * section. beginSection and endSection then push and pop named sections on a stack, adding each
 * boundary to a timeline and each matched pair's duration to a totals string. stopTrace() closes
 * the run, and totals are printed only if every named section was closed.
 */
package com.alipay.mobile.scansdk.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.bqcscanservice.Logger;

import java.util.Stack;

public class ScanTrace {
    public static final String TAG = "ScanTrace";

    /**
     * Null until the first startTrace(); until then the other static methods only write debug logs
     * or do nothing.
     */
    private static TraceRecorder recorder;

    public static void startTrace() {
        recorder = new TraceRecorder();
        recorder.start();
    }

    public static void endSection(String bizName, String sectionName) {
        if (Logger.debug) {
            Logger.d(TAG, "endScanTraceSection", ", bizName:", bizName, ", sectionName:", sectionName);
        }
        if (recorder != null) {
            recorder.end(bizName, sectionName);
        }
    }

    public static void logMark(String bizName, String sectionName) {
        if (recorder != null) {
            recorder.mark(bizName, sectionName);
        }
    }

    public static void beginSection(String bizName, String sectionName) {
        if (Logger.debug) {
            Logger.d(TAG, "beginScanTraceSection", ", bizName:", bizName, ", sectionName:", sectionName);
        }
        if (recorder != null) {
            recorder.begin(bizName, sectionName);
        }
    }

    public static void stopTrace() {
        if (recorder != null) {
            recorder.finish();
        }
    }

    public static class TraceRecorder {
        /**
         * 0 before start(), 1 while recording, 2 after finish(); begin() and end() act only in
         * state 1.
         */
        private int state;
        /**
         * Entries are joined by "###": "start=T", then "[biz_section=T" on begin and
         * "]biz_section=T" on end, and a final "end=T" with no separator.
         */
        private StringBuilder timeline;
        private StringBuilder totals;
        private StringBuilder marks = new StringBuilder();
        /**
         * Open sections, innermost on top; the bottom entry is the unnamed root pushed by start().
         */
        private Stack<TraceSection> sections;

        /**
         * Private, so a recorder is only created through ScanTrace.startTrace().
         */
        private TraceRecorder() {}

        public void start() {
            long startTime = SystemClock.elapsedRealtime();
            state = 1;
            timeline = new StringBuilder(100);
            timeline.append("start").append("=").append(startTime).append("###");
            totals = new StringBuilder(100);
            sections = new Stack<TraceSection>();
            TraceSection start = new TraceSection();
            start.started = true;
            start.startTime = startTime;
            sections.push(start);
        }

        public void end(String bizName, String sectionName) {
            if (state != 1 || timeline == null || sections == null || sections.empty() || totals == null) {
                return;
            }
            long endTime = SystemClock.elapsedRealtime();

            timeline.append("]").append(bizName).append("_").append(sectionName);
            timeline.append("=").append(endTime).append("###");
            // The top section is popped whether or not its names match, so begin(a,x) then
            // end(a,y) keeps the timeline entry but adds no duration. More end() calls than
            // begin() calls pop the root, and finish() then returns before logging anything.
            TraceSection section = sections.pop();
            if (TextUtils.equals(section.bizName, bizName)
                    && TextUtils.equals(section.sectionName, sectionName)
                    && endTime >= section.startTime) {
                totals.append(bizName).append("_").append(sectionName).append("=");
                totals.append(endTime - section.startTime).append("###");
            }
        }

        /**
         * Marks go to their own builder as "biz=section^" and skip the state check, so they are
         * taken even after finish().
         */
        public void mark(String bizName, String sectionName) {
            // don't care about time
            marks.append(bizName).append("=").append(sectionName).append("^");
        }

        public void begin(String bizName, String sectionName) {
            if (state != 1 || timeline == null || sections == null) {
                return;
            }
            long startTime = SystemClock.elapsedRealtime();
            timeline.append("[").append(bizName).append("_").append(sectionName);
            timeline.append("=").append(startTime).append("###");

            TraceSection sectionStart = new TraceSection();
            sectionStart.bizName = bizName;
            sectionStart.sectionName = sectionName;
            sectionStart.started = true;
            sectionStart.startTime = startTime;
            sections.push(sectionStart);
        }

        public void finish() {
            // The state changes before the checks below, so later begin() and end() calls are
            // ignored even when finish() returns early.
            state = 2;
            if (timeline == null || sections == null || sections.empty() || totals == null) {
                return;
            }
            long endTime = SystemClock.elapsedRealtime();
            timeline.append("end").append("=").append(endTime);

            boolean success = false;
            // A total is added only when the root alone remains, so each begin had a matching end;
            // for example start, begin(a,x), end(a,x), finish gives totals like
            // "a_x=12###total=40".
            if (sections.size() == 1) {
                TraceSection sectionEnd = sections.pop();
                if (sectionEnd.bizName == null && sectionEnd.sectionName == null){
                    totals.append("total").append("=").append(endTime - sectionEnd.startTime);
                    success = true;
                }
            }
            logTrace(success);
        }

        /**
         * The timeline is printed whenever debug is on, and totals only when finish() found just
         * the root left.
         */
        private void logTrace(boolean statTime) {
            if (Logger.debug) {
                Logger.d(TAG, timeline);
                if (statTime) {
                    Logger.d(TAG, totals.toString());
                }
            }
        }
    }

    public static class TraceSection {
        public String bizName;
        public String sectionName;
        public boolean started;
        public long startTime;

        private TraceSection() {}
    }
}
