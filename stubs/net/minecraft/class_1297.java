// Stand-in: Entity, with attachments.
package net.minecraft;

import java.util.*;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public abstract class class_1297 {
	private static int nextId;
	private final int id = nextId++;
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	protected class_1937 level;
	protected double x, y, z;

	public int method_5628() { return id; }
	public double method_23317() { return x; }
	public double method_23321() { return z; }
	public class_238 method_5829() { return new class_238(x - .5, y - .5, z - .5, x + .5, y + .5, z + .5); }
	public void method_31472() { level.entities.remove(this); }
	public <A> A getAttachedOrElse(AttachmentType<A> type, A fallback) { return (A) attachments.getOrDefault(type, fallback); }
	public boolean hasAttached(AttachmentType<?> type) { return attachments.containsKey(type); }
	/**
	 * A null value stays stored here, so hasAttached turns true; Fabric removes the attachment
	 * instead.
	 */
	public <A> A setAttached(AttachmentType<A> type, A value) { return (A) attachments.put(type, value); }
}
