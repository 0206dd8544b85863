/*
 * Gson fills these classes by field name or by the @SerializedName key. Each reply has a summary
 * under "summery" and one section object under the screen's own key. Keys missing from the reply
 * leave their fields null, so a reply holding only the summary, as in the failing-reply test, has
 * a null section.
 */
package com.kr.freeunse1;

import com.google.gson.annotations.SerializedName;

/**
 * The fortune server's replies: a summary with the result, and the sections of each screen.
 */
public class Repo {

    public static class JsonToday {
        @SerializedName("summery")
        public RepoSummery mRepoSummery;
        @SerializedName("today")
        public RepoSub mRepoToday;
    }

    public static class JsonStar {
        @SerializedName("summery")
        public RepoSummery mRepoSummery;
        @SerializedName("star")
        public RepoSub mRepoStar;
    }

    public static class JsonTojong {
        @SerializedName("summery")
        public RepoSummery mRepoSummery;
        @SerializedName("tojong")
        public RepoSub mRepoTojong;
    }

    public static class RepoSummery {
        /**
         * Holds the server's outcome word; the tests and server send "success" or "fail".
         */
        private String result;

        public String getResult() {
            return result;
        }
    }

    /** A reply's section texts; a screen reads as many as it shows. */
    public static class RepoSub {
        /**
         * A reply may carry fewer than six: the star reply has five and the tojong reply two,
         * leaving the rest null.
         */
        private String sub1;
        private String sub2;
        private String sub3;
        private String sub4;
        private String sub5;
        private String sub6;

        public String getSub1() {
            return sub1;
        }

        public String getSub2() {
            return sub2;
        }

        public String getSub3() {
            return sub3;
        }

        public String getSub4() {
            return sub4;
        }

        public String getSub5() {
            return sub5;
        }

        public String getSub6() {
            return sub6;
        }
    }
}
