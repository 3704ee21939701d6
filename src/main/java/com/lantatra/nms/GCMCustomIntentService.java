/*
 * When the push service registers the device, logs the registration ID and hands it to DropBlock,
 * then lets the base service run its own registration handling.
 */
package com.lantatra.nms;

import android.content.Context;
import android.util.Log;

import net.netmarble.push.GCMIntentService;

public class GCMCustomIntentService extends GCMIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
	  Log.d("GCMCustomIntentService", "RegistrationID"+registrationId);
	  DropBlock.SetRegistrationId(registrationId);
	  super.onRegistered(context, registrationId);
	}
}
