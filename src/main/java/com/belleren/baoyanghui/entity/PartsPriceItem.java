package com.belleren.baoyanghui.entity;

/**
 * A part's price item (missing from the first commit). SubmitServicePartOrdersActivity only
 * declares a field of this type and never reads or sets a member, so the class has none.
 */
public class PartsPriceItem {
}
