package com.renrevo.haipa.model;

/**
 * LoginBean
 */

public class LoginBusBen {
}
