/*
 * Pairs one template element with its template date in a serializable bean whose accessors Lombok
 * generates.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PBRecordsBean implements Serializable {

    private PBTemplateElementBean templateElement;
    private PBTemplateDateBean templateDate;

}
