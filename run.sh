#!/usr/bin/env bash
# Builds the project, makes a sample launcher root from the stand-ins under target/run-root and starts the
# launcher (miteren.launch.Main) on it from the build's class folders.
#   ./run.sh [--no-build] [game arguments...]
# The root: versions/sample/sample.json names the stand-in jar (versions/sample/sample.jar) as the game jar and
# the libraries, copied from the local Maven repository into libraries/. The stand-in platform's tweaker runs the
# stand-in game; the stand-in coremod standin.SampleCoreMod registers a transformer with launchwrapper's loader.
set -euo pipefail
cd "$(dirname "$0")"
if [ "${1:-}" = "--no-build" ]; then
  shift
else
  mvn -B -q -DskipTests install
fi
repo="${M2_REPO:-$HOME/.m2/repository}"
root=target/run-root
libraries="com.google.guava:guava:21.0 org.lwjgl.lwjgl:lwjgl:2.9.3 org.lwjgl.lwjgl:lwjgl_util:2.9.3
  it.unimi.dsi:fastutil:7.1.0 io.netty:netty-all:4.1.9.Final org.apache.logging.log4j:log4j-api:2.8.1
  org.apache.commons:commons-lang3:3.5 javax.vecmath:vecmath:1.5.2"

# g:a:v -> g/as/path/a/v/a-v.jar, the layout of both the Maven repository and the launcher root
path_of() { local g a v; IFS=: read -r g a v <<<"$1"; echo "${g//.//}/$a/$v/$a-$v.jar"; }

rm -rf "$root" && mkdir -p "$root/versions/sample" "$root/game" "$root/assets"
cp stubs/target/stubs-2.0.27.jar "$root/versions/sample/sample.jar"
entries=""
for name in $libraries; do
  mkdir -p "$(dirname "$root/libraries/$(path_of "$name")")"
  cp "$repo/$(path_of "$name")" "$root/libraries/$(path_of "$name")"
  entries="$entries${entries:+,}
    {\"name\": \"$name\"}"
done
# LWJGL's native libraries (x86 Linux), a native library entry: the launcher extracts it and points LWJGL at it
natives=org/lwjgl/lwjgl/lwjgl-platform/2.9.3/lwjgl-platform-2.9.3-natives-linux.jar
mkdir -p "$(dirname "$root/libraries/$natives")" && cp "$repo/$natives" "$root/libraries/$natives"
entries="$entries,
    {\"name\": \"org.lwjgl.lwjgl:lwjgl-platform:2.9.3\", \"natives\": {\"linux\": \"natives-linux\"}, \"extract\": {\"exclude\": [\"META-INF/\"]}}"
cat > "$root/versions/sample/sample.json" <<JSON
{
  "id": "sample",
  "jar": "sample",
  "mainClass": "net.minecraft.launchwrapper.Launch",
  "libraries": [$entries
  ]
}
JSON

exec java -Dfml.coreMods.load=standin.SampleCoreMod \
  -cp "001_miteren/target/classes:002_launch/target/classes:$repo/$(path_of org.ow2.asm:asm:9.7)" \
  miteren.launch.Main --version sample --gameDir "$root/game" --assetsDir "$root/assets" \
  --tweakClass net.minecraftforge.fml.common.launcher.FMLTweaker "$@"
