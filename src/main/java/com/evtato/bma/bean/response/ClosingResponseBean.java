/*
 * Returns a list of titles under data, with only id, name, image, end date and contentstype per
 * entry. Unlike the other list responses in this package, it has no total field, no start date and
 * no flags, so the only count available is list.length.
 */
package com.evtato.bma.bean.response;

public class ClosingResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = -8172778087120660926L;

    private DataAttr data;

    public DataAttr getData() {
        return data;
    }

    public void setData(DataAttr data) {
        this.data = data;
    }

    public static class DataAttr {
        /**
         * Null when never set; an empty result shows up as a zero-length array only if one is
         * assigned.
         */
        private ListAttr[] list;

        public ListAttr[] getList() {
            return list;
        }

        public void setList(ListAttr[] list) {
            this.list = list;
        }

        /**
         * It is static nested, so a mapper can build each element on its own; end_date stays a raw
         * String and is never parsed here.
         */
        public static class ListAttr {
            private int ttlmmm_c;
            private String name;
            private String image;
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

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }
        }
    }
}
