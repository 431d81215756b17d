/*
 * Inherits all behaviour of DianleOfferActivity unchanged and adds no members.
 */
package com.drameria.szhuoweiwannengjiami;

import com.dlnetwork.DianleOfferActivity;

public class LeActivity extends DianleOfferActivity {
}
