package com.welretra.zaoban.bean;

import java.io.Serializable;

/**
 * Description   : 封装活动页头部的数据
 */
public class HeaderBean extends ActiveTemplateBean implements Serializable{

}
