/*
 * Client-side entry point; Fabric calls onInitializeClient at client startup, and it registers
 * nothing.
 */
package com.cyletra.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CyletraClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
	}
}
