/*
 * Returns a counted list of titles under data, beside the inherited head, with the same entry
 * fields as CharResponseBean.ListAttr. The two ListAttr classes are separate types, so code that
 * handles both needs separate paths or a copy.
 */
package com.evtato.bma.bean.response;

public class GenreResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = 7764136492613605463L;

    private DataAttr data;

    public DataAttr getData() {
        return data;
    }

    public void setData(DataAttr data) {
        this.data = data;
    }

    public static class DataAttr {
        /**
         * Kept as given, and nothing checks it against list.length.
         */
        private int total;
        /**
         * Null if never set, so iterate only after a null check.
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
         * It is static nested, so a mapper can instantiate elements without an enclosing DataAttr.
         */
        public static class ListAttr {
            private int ttlmmm_c;
            private String name;
            private String image;
            /**
             * new can't name a field because it is a keyword, so new_ is exposed through getNew
             * and setNew as the property new.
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
