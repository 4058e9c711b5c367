/*
 * Returns the coming-soon titles under data, shaped like the closing list but with the start date
 * in place of the end date. start_date stays a raw String and is never parsed here.
 */
package com.evtato.bma.bean.response;

/**
 * 公開予定画面
 */
public class FutureResponseBean extends BaseResponseBean {
    /**
     * Left at 0 until setData runs; the class never fills data itself, so a reader checks it
     * before going on to list.
     */
    private static final long serialVersionUID = -4482691075318326654L;

    /**
     * Null until setData is called.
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
         * One entry per coming-soon title; setList stores the array it is given, neither copied
         * nor sorted.
         */
        private ListAttr[] list;

        public ListAttr[] getList() {
            return list;
        }

        public void setList(ListAttr[] list) {
            this.list = list;
        }

        public static class ListAttr {
            /**
             * An int, so it reads 0 when it was never set, not null.
             */
            private int ttlmmm_c;
            private String name;
            private String image;
            private String start_date;
            /**
             * No constants are defined for contentstype here; any int passes through unchecked and
             * it reads 0 until set.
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

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }
        }
    }
}
