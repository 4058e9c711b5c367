/*
 * Returns a counted list of viewed entries under data, plus a top-level type string; both sit
 * beside the inherited head. Each ListAttr combines a title id and strymmm_sq with both names, an
 * image, dates, a view date, time and past strings, and several int flags. Everything is stored as
 * received: no date or time string is parsed, and type is not checked against any fixed set of
 * values.
 */
package com.evtato.bma.bean.response;

public class HistoryResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = -1898948228036339394L;

    /**
     * It sits on the response itself rather than inside data, so it can be read even when data is
     * null.
     */
    private String type;

    private DataAttr data;

    public DataAttr getData() {
        return data;
    }

    public void setData(DataAttr data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class DataAttr {
        /**
         * Stored separately from list, and the two are never reconciled.
         */
        private int total;
        /**
         * Null when never set, so check it before iterating.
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
         * A static nested type; every int defaults to 0 and every String to null for values not
         * supplied.
         */
        public static class ListAttr {
            private int ttlmmm_c;
            private int strymmm_sq;
            private String name;
            private String stryname;
            private String image;
            /**
             * The field is new_ because new is a Java keyword; getNew and setNew expose the
             * property new.
             */
            private int new_;
            private String start_date;
            private int closing;
            private String end_date;
            private int contentstype;
            /**
             * time and past are kept as Strings, so no arithmetic or comparison is done on them
             * here.
             */
            private String time;
            private String past;
            /**
             * browser_only, all_stories_free and ttl_prod_flag read 0 when unset, which can't be
             * told apart from an explicit 0.
             */
            private int browser_only;
            private int all_stories_free;
            private int ttl_prod_flag;
            /**
             * Its accessors are getViewDate and setViewDate, so the bean property is viewDate even
             * though the field is view_date.
             */
            private String view_date;

            public String getViewDate() {
                return view_date;
            }

            public void setViewDate(String view_date) {
                this.view_date = view_date;
            }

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

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStryname() {
                return stryname;
            }

            public void setStryname(String stryname) {
                this.stryname = stryname;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getPast() {
                return past;
            }

            public void setPast(String past) {
                this.past = past;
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

            public int getBrowser_only() {
                return browser_only;
            }

            public void setBrowser_only(int browser_only) {
                this.browser_only = browser_only;
            }

            public int getAll_stories_free() {
                return all_stories_free;
            }

            public void setAll_stories_free(int all_stories_free) {
                this.all_stories_free = all_stories_free;
            }

            public int getTtl_prod_flag() {
                return ttl_prod_flag;
            }

            public void setTtl_prod_flag(int ttl_prod_flag) {
                this.ttl_prod_flag = ttl_prod_flag;
            }

        }
    }
}
