/*
 * Holds a counted list of titles under data, beside the inherited head. Its entries have the same
 * fields as EstResponseBean.ListAttr plus play_count. The two nested types are still distinct
 * classes, so an entry can't be passed from one to the other without copying.
 */
package com.evtato.bma.bean.response;

public class FreeTopResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = 4429524823318773385L;

    private DataAttr data;

    public DataAttr getData() {
        return data;
    }

    public void setData(DataAttr data) {
        this.data = data;
    }

    public static class DataAttr {
        /**
         * Not derived from list; a response can carry a total of 100 with a 10-element list, and
         * both are kept as given.
         */
        private int total;
        /**
         * Null rather than empty when never assigned.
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

        /**
         * A static nested type; its int fields default to 0 and its Strings to null for any value
         * not supplied.
         */
        public static class ListAttr {
            private int ttlmmm_c;
            private String name;
            private int pv_c;
            private String image;
            /**
             * new is reserved in Java, so the field is new_, and getNew and setNew name the
             * property new.
             */
            private int new_;
            private String start_date;
            private int strymmm_sq;
            private int closing;
            private String end_date;
            private int contentstype;
            /**
             * An int like the other counters, so 0 means either a true zero or a value that was
             * never set.
             */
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

            public int getStrymmm_sq() {
                return strymmm_sq;
            }

            public void setStrymmm_sq(int strymmm_sq) {
                this.strymmm_sq = strymmm_sq;
            }

            public int getPv_c() {
                return pv_c;
            }

            public void setPv_c(int pv_c) {
                this.pv_c = pv_c;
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

            public int getPlay_count() {return play_count;}

            public void setPlay_count(int play_count) {this.play_count = play_count;}

        }
    }
}
