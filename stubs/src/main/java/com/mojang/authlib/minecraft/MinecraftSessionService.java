// Stand-in for authlib's com.mojang.authlib.minecraft.MinecraftSessionService: only the members miteren calls.
package com.mojang.authlib.minecraft;

public interface MinecraftSessionService {
}
