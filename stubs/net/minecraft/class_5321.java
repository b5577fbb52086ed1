// Stand-in: ResourceKey.
package net.minecraft;

public record class_5321(class_2960 value) {}
