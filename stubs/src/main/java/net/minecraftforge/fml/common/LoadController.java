// Stand-in for the modding platform's net.minecraftforge.fml.common.LoadController: only the members miteren calls.
package net.minecraftforge.fml.common;

public class LoadController {
}
