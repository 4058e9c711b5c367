/*
 * Carries a counted list of titles under data, beside the inherited head. DataAttr pairs a total
 * with an array of ListAttr entries, each holding a numeric id, a display name, an image string,
 * date strings and int flags. Values are only stored and returned, so what a flag means is decided
 * by the caller.
 */
package com.evtato.bma.bean.response;

public class CharResponseBean extends BaseResponseBean{

    private static final long serialVersionUID = 2175478252376122017L;
    /**
     * Null until set; a response without data has head as its only populated part.
     */
    private DataAttr data;

    public DataAttr getData() {
        return data;
    }

    public void setData(DataAttr data) {
        this.data = data;
    }

    public static class DataAttr {
        /**
         * Stored apart from list, and nothing here ties it to list.length, so a total of 40 with
         * 20 entries is kept exactly as given.
         */
        private int total;
        /**
         * Null, not empty, when never set, so callers check it before iterating.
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
         * It is static nested, so each array element can be instantiated without an outer
         * instance.
         */
        public static class ListAttr {
            private int ttlmmm_c;
            private String name;
            private String image;
            /**
             * Named new_ because new is a Java keyword; getNew and setNew expose it as the bean
             * property new.
             */
            private int new_;
            private String start_date;
            private int closing;
            private String end_date;
            private int contentstype;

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

        }
    }

}
