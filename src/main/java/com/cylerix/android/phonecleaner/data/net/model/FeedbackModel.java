package com.cylerix.android.phonecleaner.data.net.model;

import java.util.List;

/** A feedback entry with the device facts sent along. */
public class FeedbackModel {
    public String content;
    public List<String> questions;
    public String contactInfo;
    public String module;
    public String cpuModel;
    public String screen;
    public int dpi;
    public String ram;
}
