/*
 * Plain data holder for the home template, shaped for JSON binding through its getters and
 * setters. Each module carries an int type and a content object, and the content holds a dataset
 * list. Each dataset entry keeps its title, picture, link and link type as strings. Unset lists
 * and objects stay null, so readers must check before iterating.
 */
package com.garsavel.mobile.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The home template file: a list of modules, each with a type and a dataset of pictures.
 */
public class HomeTemplateModel implements Serializable {

    /**
     * Null until set; an empty template and a missing one differ only here.
     */
    private List<LModulesBean> LModules;

    public List<LModulesBean> getLModules() {
        return LModules;
    }

    public void setLModules(List<LModulesBean> LModules) {
        this.LModules = LModules;
    }

    public static class LModulesBean {
        /**
         * 0 when the source omits it; no meanings of the values are defined in this class.
         */
        private int type;
        private ContentBean content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        /**
         * Wraps only the dataset list, adding one level of nesting between module and entries.
         */
        public static class ContentBean {
            private List<DatasetBean> dataset;

            public List<DatasetBean> getDataset() {
                return dataset;
            }

            public void setDataset(List<DatasetBean> dataset) {
                this.dataset = dataset;
            }

            public static class DatasetBean {
                private String showtitle;
                private String pic;
                private String link;
                /**
                 * Held as text, not a number, so comparisons must use string equality.
                 */
                private String linkType;

                public String getShowtitle() {
                    return showtitle;
                }

                public void setShowtitle(String showtitle) {
                    this.showtitle = showtitle;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getLink() {
                    return link;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public String getLinkType() {
                    return linkType;
                }

                public void setLinkType(String linkType) {
                    this.linkType = linkType;
                }
            }
        }
    }
}
