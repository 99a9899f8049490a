#!/usr/bin/env bash
# Installs what the build needs beyond Maven: Debian's aapt and the framework resources it links
# against (/usr/share/android-framework-res/framework-res.apk), and a font with Chinese glyphs
# for the stand-in server's signature pictures (fonts-wqy-microhei).
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] \
        || [ ! -f /usr/share/fonts/truetype/wqy/wqy-microhei.ttc ]; then
    sudo=""
    [ "$(id -u)" -eq 0 ] || sudo=sudo
    $sudo apt-get update -qq
    $sudo apt-get install -y -qq aapt android-framework-res fonts-wqy-microhei >/dev/null
fi
