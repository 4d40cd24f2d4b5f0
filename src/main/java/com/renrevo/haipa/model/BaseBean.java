/*
 * Empty base class that makes every subclass Serializable without declaring it again.
 */
package com.renrevo.haipa.model;

import java.io.Serializable;

public class BaseBean implements Serializable{


}
