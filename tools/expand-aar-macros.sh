#!/bin/sh
# Debian's aapt2 (2.19) knows no <macro> resources: put each macro's value in place of @macro/NAME in the exploded AARs.
set -eu
for res in "$1"/*/res; do
  [ -d "$res" ] || continue
  defs=$(grep -rl --include='*.xml' '<macro ' "$res/values"* 2>/dev/null || true)
  [ -n "$defs" ] || continue
  script="$res/../macros.sed"
  # s#@macro/NAME\b#VALUE#g  (\b: NAME_x must not match NAME)
  sed -nE 's|^[[:space:]]*<macro name="([^"]+)">([^<]*)</macro>[[:space:]]*$|s#@macro/\1\\b#\2#g|p' $defs > "$script"
  sed -i '/^[[:space:]]*<macro name=.*<\/macro>[[:space:]]*$/d' $defs
  if grep -rq --include='*.xml' '<macro' "$res"; then echo "unhandled <macro> in $res" >&2; exit 1; fi
  grep -rl --include='*.xml' '@macro/' "$res" | xargs -r sed -i -f "$script"
  if grep -rq --include='*.xml' '@macro/' "$res"; then echo "unresolved @macro/ in $res" >&2; exit 1; fi
done
