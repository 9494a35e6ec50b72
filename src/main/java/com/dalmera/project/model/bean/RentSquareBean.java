/*
 * Declares an empty nested ListBean type with no fields or methods.
 */
package com.dalmera.project.model.bean;

public class RentSquareBean {
    public static class ListBean {
    }
}
