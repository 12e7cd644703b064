/*
 * Serializable subtype that adds no members and takes everything from ActiveTemplateBean.
 */
package com.welretra.zaoban.bean;

import java.io.Serializable;

public class BodyBean extends ActiveTemplateBean implements Serializable {

}
