/*
 * Holds an empty public class that declares no members.
 */
package com.example.fmall.adapter;

public class OrderDetailAdapter {
}
