/*
 * Runs the inherited DianleOfferHelpService unchanged, adding no members.
 */
package com.drameria.szhuoweiwannengjiami.service;

import com.dlnetwork.DianleOfferHelpService;

public class LeService extends DianleOfferHelpService{

}
