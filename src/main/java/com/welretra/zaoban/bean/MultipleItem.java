/*
 * Wraps one rank record for a multi-type list, which picks its layout from itemType.
 */
package com.welretra.zaoban.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import lombok.Data;

/**
 * 根据类型 itemType 展示
 */
@Data
public class MultipleItem implements MultiItemEntity,Serializable {

    private int itemType;
    private int spanSize;
    private NuggetsRankBean.RecordsBean recordsBean;
    private int id;
    /**
     * Four item-type codes; the constructor does not check that itemType is one of them.
     */
    public static final int ODD_ITEM = 1;
    public static final int EVEN_ITEM = 2;
    public static final int ODD_ITEM_E6 = 3;
    public static final int EVEN_ITEM_E6 = 4;


    /**
     * Span values meant for spanSize.
     */
    public static final int ODD_SPAN_SIZE = 1;
    public static final int EVEN__SPAN_SIZE = 2;

    /**
     * Stores all four arguments as given and does not copy the record.
     */
    public MultipleItem(int id, int itemType, int spanSize, NuggetsRankBean.RecordsBean recordsBean) {
        this.id = id;
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.recordsBean = recordsBean;
    }

    /**
     * Written out so the class meets the MultiItemEntity interface and does not rely on Lombok
     * alone.
     */
    @Override
    public int getItemType() {
        return itemType;
    }



}
