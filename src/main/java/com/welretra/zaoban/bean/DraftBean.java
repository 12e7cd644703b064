/*
 * Holds one page of draft records together with that page's paging and ordering settings, as a
 * plain serializable data object with no logic of its own. Lombok generates every accessor. The
 * records list holds RecordsBean entries, and each entry carries a TemplateElementBean with its
 * layout data.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * Data generates getters, setters, equals, hashCode and toString over all fields, so equality
 * compares every field, including the whole records list.
 */
@Data
public class DraftBean implements Serializable {

    @Setter
    @Getter
    private String returnCode;
    @Setter
    @Getter
    private String message;
    /**
     * Counts and page numbers are kept as strings, so callers must parse them before doing
     * arithmetic; a null or non-numeric value fails only at that parse.
     */
    @Setter
    @Getter
    private String total;
    @Setter
    @Getter
    private String size;
    @Setter
    @Getter
    private String pages;
    @Setter
    @Getter
    private String current;
    @Setter
    @Getter
    private boolean searchCount;
    @Setter
    @Getter
    private boolean optimizeCount;
    /**
     * Declared as Object, so callers must check the runtime type before using the value.
     */
    @Setter
    @Getter
    private Object orderByField;
    @Setter
    @Getter
    private boolean asc;
    @Setter
    @Getter
    private String offsetCurrent;
    /**
     * Nothing initializes this list, so it may be null as well as empty.
     */
    @Setter
    @Getter
    private List<RecordsBean> records;

    /**
     * Implements Serializable, like the template bean, so that serializing DraftBean with a filled
     * records list does not fail on its elements.
     */
    @Data
    public static class RecordsBean implements Serializable {

        @Setter
        @Getter
        private String draftId;
        @Setter
        @Getter
        private Object name;
        @Setter
        @Getter
        private Object keywords;
        @Setter
        @Getter
        private Object sizeId;
        @Setter
        @Getter
        private String themeIds;
        @Setter
        @Getter
        private Object pictureUrl;
        @Setter
        @Getter
        private String previewPictureUrl;
        @Setter
        @Getter
        private String userId;
        @Setter
        @Getter
        private String price;
        @Setter
        @Getter
        private Object describe;
        @Setter
        @Getter
        private String width;
        @Setter
        @Getter
        private String height;
        @Setter
        @Getter
        private String createdTime;
        @Setter
        @Getter
        private TemplateElementBean templateElement;
        @Setter
        @Getter
        private String state;
        @Setter
        @Getter
        private String source;
        @Setter
        @Getter
        private String type;

        @Data
        public static class TemplateElementBean implements Serializable {

            @Setter
            @Getter
            private String bgActIndex;
            @Setter
            @Getter
            private String templateWidth;
            @Setter
            @Getter
            private String templateHeight;
            /**
             * Both lists have element type Object, so their contents carry no compile-time type.
             */
            @Setter
            @Getter
            private List<Object> objects;
            @Setter
            @Getter
            private List<Object> bgList;
        }
    }

}
