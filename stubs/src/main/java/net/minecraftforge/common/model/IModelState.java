// Stand-in for the platform's net.minecraftforge.common.model.IModelState: only the members miteren calls.
package net.minecraftforge.common.model;

public interface IModelState {
}
