package com.dalmera.project.model.bean.home;

/**
 * Declares no fields or methods, so instances carry no data.
 */
public class GoodHouseEntity {
}
