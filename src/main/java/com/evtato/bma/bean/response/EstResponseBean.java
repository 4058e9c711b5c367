/*
 * Carries a counted list of titles under data, beside the inherited head. Each ListAttr extends
 * the common entry shape of id, name, image, dates and int flags with two more ints, pv_c and
 * strymmm_sq. All values pass through unchanged; nothing here sorts entries or handles dates.
 */
package com.evtato.bma.bean.response;

public class EstResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = -4465354634361879602L;

    private DataAttr data;

    public DataAttr getData() {
        return data;
    }

    public void setData(DataAttr data) {
        this.data = data;
    }

    public static class DataAttr {
        /**
         * Stored independently of list, so a total of 0 with a non-empty list can occur, because
         * nothing here links them.
         */
        private int total;
        /**
         * Null if never assigned, so check it before reading its length.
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
         * Every int field defaults to 0, and every String to null, when an entry is built without
         * that value.
         */
        public static class ListAttr {
            private int ttlmmm_c;
            private String name;
            private int pv_c;
            private String image;
            /**
             * new is a reserved word in Java, so the field has a trailing underscore, while getNew
             * and setNew present the property as new.
             */
            private int new_;
            private String start_date;
            private int strymmm_sq;
            private int closing;
            private String end_date;
            /**
             * The same int contentstype is carried by every list entry in this package and by
             * CheckPomResponseBean.DataAttr.
             */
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
        }
    }
}
