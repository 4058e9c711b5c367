/*
 * Models a reply whose DataAttr holds an int total and an array of ListAttr entries. Each entry
 * has int ids, a name, an image, the int values new_ and closing, date strings, a play count and
 * an int sq. The structure matches NewResponseBean apart from sq. As there, nothing here sorts the
 * array, checks sq or ties total to the array length.
 */
package com.evtato.bma.bean.response;

public class RankingResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = 4089261936777301181L;
    private DataAttr data;

    public DataAttr getData() {
        return data;
    }

    public void setData(DataAttr data) {
        this.data = data;
    }

    public static class DataAttr {
        /**
         * Independent of list.length; a total of 50 alongside a 10-entry array is kept unchanged.
         */
        private int total;
        /**
         * Stored and returned as the same array, with no copy, so entry order is whatever the
         * setter received.
         */
        private ListAttr[] list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public ListAttr[] getList() {
            return list;
        }

        public void setList(ListAttr[] list) {
            this.list = list;
        }

        public static class ListAttr {
            private int ttlmmm_c;
            private int contentstype;
            private String name;
            /**
             * An int with no range check; it defaults to 0, so an entry whose sq was never set
             * reads as 0, not as absent.
             */
            private int sq;
            private String image;
            /**
             * Named new_ since new is a Java keyword; getNew and setNew expose it as new.
             */
            private int new_;
            private int closing;
            /**
             * Dates are kept as raw strings, with no parsing or format check.
             */
            private String start_date;
            private String end_date;
            private int play_count;

            public int getContentstype() {
                return contentstype;
            }

            public void setContentstype(int contentstype) {
                this.contentstype = contentstype;
            }

            public int getTtlmmm_c() {
                return ttlmmm_c;
            }

            public void setTtlmmm_c(int ttlmmm_c) {
                this.ttlmmm_c = ttlmmm_c;
            }

            public int getSq() {
                return sq;
            }

            public void setSq(int sq) {
                this.sq = sq;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getNew() {
                return new_;
            }

            public void setNew(int new_) {
                this.new_ = new_;
            }

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public int getClosing() {
                return closing;
            }

            public void setClosing(int closing) {
                this.closing = closing;
            }

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }

            public int getPlay_count() {
                return play_count;
            }

            public void setPlay_count(int play_count) {
                this.play_count = play_count;
            }

        }
    }

}
