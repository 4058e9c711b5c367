/*
 * Returns a counted list of titles under data, beside the inherited head. Each ListAttr holds the
 * common id, name, image, dates and flags, plus favorite_count and play_count. The bean only
 * stores values, so entries stay in whatever order the array already has.
 */
package com.evtato.bma.bean.response;

public class FavoriteResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = -7155915751646032051L;

    private DataAttr data;

    public DataAttr getData() {
        return data;
    }

    public void setData(DataAttr data) {
        this.data = data;
    }

    public static class DataAttr {
        /**
         * Set independently of list, so it need not equal list.length.
         */
        private int total;
        /**
         * Left null when never set, so check it before iterating.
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
         * It is static nested, so each array element can be built without an outer instance.
         */
        public static class ListAttr {
            private int ttlmmm_c;
            private String name;
            /**
             * The counts are ints, so a value above 2147483647 can't be held, and an unset count
             * reads 0.
             */
            private int favorite_count;
            private String image;
            /**
             * Has a trailing underscore because new is a Java keyword; getNew and setNew expose it
             * as the property new.
             */
            private int new_;
            private String start_date;
            private int closing;
            private String end_date;
            private int contentstype;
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

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getFavorite_count() {return favorite_count;}

            public void setFavorite_count(int favorite_count) {this.favorite_count = favorite_count;}

            public int getPlay_count() {return play_count;}

            public void setPlay_count(int play_count) {this.play_count = play_count;}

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
