package com.welretra.zaoban.bean;

import java.io.Serializable;

/**
 * Description   : 封装活动页底部的数据
 */
public class FooterBean extends ActiveTemplateBean implements Serializable{

}
