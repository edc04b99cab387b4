#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt: R.java for the app, for every package whose code
imports an R and for each library (AAR classes read their own R at run time), and the resource apk
that Robolectric loads, named with the manifest in com/android/tools/test_config.properties.

usage: aapt.py ROOT TARGET
"""
import glob, os, re, subprocess, sys

root, target = sys.argv[1], sys.argv[2]
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
assets = os.path.join(root, "src/main/assets")
gen = os.path.join(target, "generated-sources/r")
apk = os.path.join(target, "resources.ap_")

lib_res, packages = [], set()
for lib in sorted(glob.glob(os.path.join(root, "libs/target/aars/*"))):
    if os.path.isdir(os.path.join(lib, "res")):
        lib_res.append(os.path.join(lib, "res"))
    with open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8") as f:
        packages.add(re.search(r'package="([^"]+)"', f.read()).group(1))
IMPORT_R = re.compile(r"^import\s+([A-Za-z_][\w.]*)\.R\b", re.M)
for base in (os.path.join(root, "src/main/java"), os.path.join(root, "stubs")):
    for d, _, files in os.walk(base):
        for name in files:
            if name.endswith((".kt", ".java")):
                with open(os.path.join(d, name), encoding="utf-8") as f:
                    packages.update(IMPORT_R.findall(f.read()))
with open(manifest, encoding="utf-8") as f:
    packages.discard(re.search(r'package="([^"]+)"', f.read()).group(1))

os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
       "-S", os.path.join(root, "src/main/res")]
for res in lib_res:
    cmd += ["-S", res]
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["-J", gen, "-F", apk, "--extra-packages", ":".join(sorted(packages))]
subprocess.run(cmd, check=True)

# android:lStar (API 31) is not in framework-res of API 29, so the libraries' res leave it out;
# core still reads ColorStateListItem_android_lStar: point it at the library's own lStar.
for r in glob.glob(os.path.join(gen, "**/R.java"), recursive=True):
    with open(r, encoding="utf-8") as f:
        text = f.read()
    new = re.sub(r"(\n(\s*)public static (final )?int ColorStateListItem_lStar = (\d+);)",
                 r"\1\n\2public static \3int ColorStateListItem_android_lStar = \4;", text)
    if new != text:
        with open(r, "w", encoding="utf-8") as f:
            f.write(new)

config = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
            "android_custom_package=com.qualenor.multispace\n" % (apk, manifest, assets))
