/*
 * Static shared state for block model handling: identity and hash maps for state caches, tables
 * and models, a default state mapper, and values pulled from Minecraft classes by reflection. The
 * first static block resolves the state-mapper method by name, wraps ChunkHelper's default state
 * in an AtomicReference, and finds ModelBakery's ModelResourceLocation field. The second reads
 * static string fields of ModelBakery by name and passes each to ChunkHelper.lookup. Static
 * initializers run in textual order, so the fields declared between the two blocks are set after
 * the first block and before the second.
 */
package miteren;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.DefaultStateMapper;
import net.minecraft.client.renderer.block.statemap.IStateMapper;
import net.minecraft.client.renderer.block.statemap.StateMapperBase;
import net.minecraftforge.client.model.ModelLoaderRegistry;

public class BlockModelRegistry
{
  public static final NamedString modelLogger = new NamedString("Model");

  static final boolean assertionsOff = (BlockModelRegistry.class.desiredAssertionStatus() == false);

  public static final Map stateCache = new ObjectIdentityMap();

  public static final Map stateTables = new CustomHashMap();

  public static final MapHolder tableBuilder = new MapHolder();

  public static final Map modelCache = new ObjectIdentityMap();

  public static final IStateMapper defaultStateMapper = new DefaultStateMapper();

  public static final Method stateMapperMethod;

  public static final String stateMapperMethodName;

  public static final AtomicReference defaultStateRef;

  public static final ModelResourceLocation missingModelLocation;

  public static final IndexedMap emptyKey;

  static
  {
    AsmUtil.prepareReflection();
    stateMapperMethodName = "func_178132_a";

    // Resolved once at class load, by the name above and a single IBlockState parameter.
    stateMapperMethod = AsmUtil.findMethod(StateMapperBase.class, stateMapperMethodName, new Class[] { IBlockState.class });

    defaultStateRef = new AtomicReference(ChunkHelper.defaultState());

    // The field is located by its type, not by its name.
    missingModelLocation = (ModelResourceLocation)AsmUtil.findFieldByType(ModelBakery.class, ModelResourceLocation.class, null);

    emptyKey = new ObjectHashMap((byte) 0);
  }

  public static final Map bakedModelMap = new ObjectIdentityMap();

  public static IBakedModel bakedModel;

  public static final Set emptyStateSet = new ObjectHashSet((byte) 0);

  /**
   * Read reflectively from ModelLoaderRegistry's static field named loaders; this runs after the
   * first static block and before the second.
   */
  public static final Set modelLoaders = (Set)AsmUtil.getStaticField(ModelLoaderRegistry.class, "loaders");

  public static final Map modelMaps = new CustomHashMap();

  public static final Map blockStateMaps = new CustomHashMap();

  public static final ThreadLocal threadLocalCache = new ThreadLocalContext();

  public static final AttributeSet bakeryFieldD;
  public static final AttributeSet bakeryFieldQ;
  public static final AttributeSet blockStateField;

  static
  {
    try
    {
      Class bakeryClass = ModelBakery.class;
      AsmUtil.prepareReflection();
      bakeryFieldD = ChunkHelper.lookup((String)AsmUtil.getStaticField(bakeryClass, "field_188641_d"));
      bakeryClass = ModelBakery.class;
      AsmUtil.prepareReflection();
      bakeryFieldQ = ChunkHelper.lookup((String)AsmUtil.getStaticField(bakeryClass, "field_188643_q"));
      bakeryClass = ModelBakery.class;
      AsmUtil.prepareReflection();
      blockStateField = ChunkHelper.lookup((String)AsmUtil.getStaticField(bakeryClass, "field_188643_q"));
    }
    catch (IOException e)
    {
      // The IOException is rethrown unchecked, so class initialization fails instead of leaving
      // the final fields unassigned, which the compiler would not allow.
      throw new RuntimeException(e);
    }
  }
}
