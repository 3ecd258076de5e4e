package miteren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import miteren.launch.ClassProvider;

/**
 * The patch rules for the host classes: selects the target classes and runs the rules of each
 * matched method through {@link Transformer}.
 */
public final class CoreModuleB implements ClassFilter {
	// class name as the loader gives it -> the rules of that class
	private final Map<String, ClassPatch> patches = new HashMap<String, ClassPatch>();

	public CoreModuleB() {
		add("net.minecraft.world.chunk.storage.ExtendedBlockStorage")
			.method("<init>", new ConstructorRedirect("net/minecraft/world/chunk/BlockStateContainer", "miteren/CoreHooks/createBlockStateContainer"));
		// Packed states: the game's containers and states are thin subclasses of the project's.
		add("net.minecraft.block.state.BlockStateContainer")
			.rule(new StateLoader("miteren/PackedStateContainer"));
		add("net.minecraft.block.state.BlockStateContainer$StateImplementation")
			.rule(new StateLoader("miteren/PackedBlockState"));
		// The chunk render updater and the entity pass in place of RenderGlobal's own bodies.
		add("net.minecraft.client.renderer.RenderGlobal")
			.rule(new FieldAdder("FCr", "Ljava/lang/Object;"))
			.method("func_72732_a", new ConstructorRewriter(Mode.FIRST, "miteren/ChunkRenderUpdater/setWorldChunks", Action.REPLACE))
			.method("func_72712_a", new ConstructorRewriter(Mode.FIRST, "miteren/ChunkRenderUpdater/rebuildChunks", Action.REPLACE))
			.method("func_174970_a", new ConstructorRewriter(Mode.FIRST, "miteren/ChunkRenderUpdater/updateFrustumChunks", Action.REPLACE))
			.method("func_72734_e", new ConstructorRewriter(Mode.FIRST, "miteren/ChunkRenderUpdater/updateVisibleChunks", Action.REPLACE))
			.method("func_180446_a", new ConstructorRewriter(Mode.FIRST, "miteren/WorldRenderHelper/renderEntities", Action.REPLACE))
			.method("func_72723_d", new ConstructorRewriter(Mode.FIRST, "miteren/WorldRenderHelper/describeCounts", Action.REPLACE));
		add("net.minecraft.util.ClassInheritanceMultiMap")
			.rule(new StateLoader("miteren/EntityCategorySet"));
	}

	ClassPatch add(String className) {
		ClassPatch patch = new ClassPatch();
		patches.put(className, patch);
		return patch;
	}

	@Override
	public boolean acceptsWithOptions(String name, ClassProvider provider, boolean hasBytes) {
		return hasBytes && provider != ClassProvider.UNTRANSFORMED && provider != ClassProvider.IGNORED && patches.containsKey(name);
	}

	@Override
	public boolean acceptsClass(String name, ClassData cls) {
		ClassPatch patch = patches.get(name);
		return patch != null && patch.apply(cls);
	}

	/** The rules of one class: class rules, then the rules of each method a key names. */
	static final class ClassPatch {
		final List<Transformer> classRules = new ArrayList<Transformer>();
		final Map<String, List<Transformer>> methodRules = new LinkedHashMap<String, List<Transformer>>();

		ClassPatch rule(Transformer rule) {
			classRules.add(rule);
			return this;
		}

		ClassPatch method(String key, Transformer... rules) {
			List<Transformer> list = methodRules.get(key);
			if (list == null)
				methodRules.put(key, list = new ArrayList<Transformer>());
			for (Transformer rule : rules)
				list.add(rule);
			return this;
		}

		/** Runs every rule once; true when one of them finished (the class is written again). */
		synchronized boolean apply(ClassData cls) {
			List<Transformer> all = new ArrayList<Transformer>(classRules);
			for (List<Transformer> rules : methodRules.values())
				all.addAll(rules);
			for (Transformer rule : all)
				rule.reset();
			boolean changed = false;
			for (Transformer rule : classRules)
				changed |= rule.apply(cls, null);
			// a copy: class rules and method rules may add or remove methods
			for (Object o : new ArrayList<Object>(cls.methodList)) {
				NodeBuildingMethodVisitor method = (NodeBuildingMethodVisitor) o;
				for (Map.Entry<String, List<Transformer>> entry : methodRules.entrySet()) {
					if (AsmUtil.matches(cls.name, method.name, method.descriptor, entry.getKey())) {
						for (Transformer rule : entry.getValue())
							changed |= rule.apply(cls, method);
						resize(cls, method);
					}
				}
			}
			for (Transformer rule : all) {
				if (rule.isDone())
					changed = true;
				else
					AsmUtil.logWarn(Logs.generalLog, "Patch %s of %s did not apply.", rule.toString(), cls.name);
			}
			return changed;
		}

		// The rules add loads and calls without counting the stack; the class writer takes the
		// sizes as they are, so the changed code is measured again.
		private static void resize(ClassData cls, NodeBuildingMethodVisitor method) {
			if (method.instructions.count == 0 || !cls.methodList.contains(method))
				return;
			try {
				AsmUtil.replaceInstructions(method, AsmUtil.buildCall(method, cls.name), false);
			} catch (RuntimeException e) {
				AsmUtil.logWarn(Logs.generalLog, "Could not measure %s.%s%s.", cls.name, method.name, method.descriptor, e);
			}
		}
	}
}
